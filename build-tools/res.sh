#!/bin/bash
# Unpacks the AARs, links app and AAR resources with aapt 1, writes R classes and Robolectric's config.
set -e
t=target; r=$t/generated-sources/r; a=$t/aar; S=()
rm -rf $t/res $r $a/*/; mkdir -p $t/res/ids/values $r
for f in $a/*.aar; do
  d=${f%.aar}; unzip -qo $f -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $t/classes; done
done
for d in src/main $a/*/; do
  [ -d $d/res ] || continue
  o=$t/res/$(basename $d); cp -r $d/res $o; rm -rf $o/*-v[3-9][0-9]; S+=(-S $o)
  find $o -path '*/values*.xml' -exec sed -i -E 's/<id name=/<item type="id" name=/g;
    s/(<attr name="android:[^"]*") format="[^"]*"/\1/g; s/<attr format="[^"]*" (name="android:)/<attr \1/g' {} +
done
grep -rhoE '@\+id/\w+' $t/res | sort -u | sed -E 's|@\+id/(.*)|<item type="id" name="\1"/>|' |
  { echo '<resources>'; cat; echo '</resources>'; } > $t/res/ids/values/ids.xml
aapt package -f -m --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml "${S[@]}" -S $t/res/ids \
  -I /usr/share/android-framework-res/framework-res.apk --custom-package io.zaltalia.rdr2map \
  -J $r -F $t/res.apk --output-text-symbols $t
for d in $a/*/; do
  [ -s $d/R.txt ] || continue
  p=$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2); mkdir -p $r/${p//.//}
  awk -v p=$p 'NR==FNR{k=$2" "$3;T[k]=$1;$1=$2=$3="";V[k]=substr($0,4);next}
    FNR==1{print "package "p";public final class R{"} !(($2" "$3) in V){next}
    $2!=c{if(c)print "}";c=$2;print "public static final class "c"{"}
    {k=$2" "$3;print "public static "T[k]" "$3"="V[k]";"} END{if(c)print "}";print "}"}' $t/R.txt $d/R.txt > $r/${p//.//}/R.java
done
mkdir -p $t/classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=io.zaltalia.rdr2map\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/res.apk" > $t/classes/com/android/tools/test_config.properties
