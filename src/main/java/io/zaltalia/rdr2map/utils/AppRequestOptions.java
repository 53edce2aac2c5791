package io.zaltalia.rdr2map.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Every override below narrows the return type from RequestOptions to AppRequestOptions, so a
 * chain of calls keeps this type without casts at the call site. The class is final, so no
 * subclass can break those casts. Most static factories build a fresh instance per call. The six
 * no-argument ones (fitCenterTransform, centerInsideTransform, circleCropTransform,
 * centerCropTransform, noAnimation, noTransform) cache their instance in a public static field
 * and hand the same object to every caller.
 */
public final class AppRequestOptions extends RequestOptions implements Cloneable {

  /**
   * The `new` here means each call returns its own instance, so state set on one result never
   * reaches another caller.
   */
  @NonNull
  @CheckResult
  public static AppRequestOptions withPlaceholderRes(@DrawableRes int resourceId) {
    return new AppRequestOptions().placeholder(resourceId);
  }

  @NonNull
  @CheckResult
  public static AppRequestOptions withPlaceholderDrawable(@Nullable Drawable drawable) {
    return new AppRequestOptions().placeholder(drawable);
  }

  @NonNull
  @CheckResult
  public static AppRequestOptions withTransformation(@NonNull Transformation<Bitmap> transformation) {
    return new AppRequestOptions().transform(transformation);
  }

  @NonNull
  @CheckResult
  public static AppRequestOptions withPriority(@NonNull Priority priority) {
    return new AppRequestOptions().priority(priority);
  }

  /**
   * This field is public and non-final, so any code may replace or clear it. fitCenterTransform()
   * returns whatever it holds, and rebuilds it only when it is null.
   */
  public static AppRequestOptions fitCenterOptions;

  @NonNull
  @CheckResult
  public static AppRequestOptions fitCenterTransform() {
    // The check and the assignment are not synchronized. Two threads arriving together may each
    // build an instance and the last write wins. Both are built by the same chain, and the losing
    // one is simply returned once and not cached.
    if (fitCenterOptions == null) {
      // autoClone() is applied last in the chain, so the cached object is stored only after every other
      // step has run. The same order is used for the other five cached factories.
      fitCenterOptions = new AppRequestOptions().fitCenter().autoClone();
    }
    return fitCenterOptions;
  }

  public static AppRequestOptions centerInsideOptions;

  @NonNull
  @CheckResult
  public static AppRequestOptions centerInsideTransform() {
    if (centerInsideOptions == null) {
      centerInsideOptions = new AppRequestOptions().centerInside().autoClone();
    }
    return centerInsideOptions;
  }

  @NonNull
  @CheckResult
  public static AppRequestOptions withOptionsFor(@NonNull Key options) {
    return new AppRequestOptions().signature(options);
  }

  public static AppRequestOptions circleCropOptions;

  @NonNull
  @CheckResult
  public static AppRequestOptions circleCropTransform() {
    if (circleCropOptions == null) {
      circleCropOptions = new AppRequestOptions().circleCrop().autoClone();
    }
    return circleCropOptions;
  }

  @NonNull
  @CheckResult
  public static AppRequestOptions withSizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float multiplier) {
    return new AppRequestOptions().sizeMultiplier(multiplier);
  }

  @NonNull
  @CheckResult
  public static AppRequestOptions skipMemoryCacheOf(boolean skip) {
    return new AppRequestOptions().skipMemoryCache(skip);
  }

  @NonNull
  @CheckResult
  public static AppRequestOptions withResourceClass(@NonNull Class<?> resourceClass) {
    return new AppRequestOptions().decode(resourceClass);
  }

  @NonNull
  @CheckResult
  public static AppRequestOptions withTimeout(@IntRange(from = 0) int timeout) {
    return new AppRequestOptions().timeout(timeout);
  }

  @NonNull
  @CheckResult
  public static AppRequestOptions withDiskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
    return new AppRequestOptions().diskCacheStrategy(diskCacheStrategy);
  }

  @NonNull
  @CheckResult
  public static AppRequestOptions withDownsampleStrategy(@NonNull DownsampleStrategy strategy) {
    return new AppRequestOptions().downsample(strategy);
  }

  @NonNull
  @CheckResult
  public static AppRequestOptions withCompressFormat(@NonNull Bitmap.CompressFormat format) {
    return new AppRequestOptions().encodeFormat(format);
  }

  /**
   * Both bounds are inclusive, so 0 and 100 are accepted. As with the other range annotations, a
   * value such as 101 compiles and reaches encodeQuality() unchanged unless lint stops the build.
   */
  @NonNull
  @CheckResult
  public static AppRequestOptions withCompressQuality(@IntRange(from = 0L, to = 100L) int quality) {
    return new AppRequestOptions().encodeQuality(quality);
  }

  @NonNull
  @CheckResult
  public static AppRequestOptions withErrorRes(@DrawableRes int resourceId) {
    return new AppRequestOptions().error(resourceId);
  }

  @NonNull
  @CheckResult
  public static AppRequestOptions withErrorDrawable(@Nullable Drawable drawable) {
    return new AppRequestOptions().error(drawable);
  }

  public static AppRequestOptions centerCropOptions;

  @NonNull
  @CheckResult
  public static AppRequestOptions centerCropTransform() {
    if (centerCropOptions == null) {
      centerCropOptions = new AppRequestOptions().centerCrop().autoClone();
    }
    return centerCropOptions;
  }

  @NonNull
  @CheckResult
  public static AppRequestOptions withDecodeFormat(@NonNull DecodeFormat format) {
    return new AppRequestOptions().format(format);
  }

  @NonNull
  @CheckResult
  public static AppRequestOptions withFrameTimeUs(@IntRange(from = 0) long frameTimeUs) {
    return new AppRequestOptions().frame(frameTimeUs);
  }

  public static AppRequestOptions noAnimationOptions;

  @NonNull
  @CheckResult
  public static AppRequestOptions noAnimation() {
    if (noAnimationOptions == null) {
      noAnimationOptions = new AppRequestOptions().dontAnimate().autoClone();
    }
    return noAnimationOptions;
  }

  public static AppRequestOptions noTransformOptions;

  @NonNull
  @CheckResult
  public static AppRequestOptions noTransform() {
    if (noTransformOptions == null) {
      noTransformOptions = new AppRequestOptions().dontTransform().autoClone();
    }
    return noTransformOptions;
  }

  /**
   * The shared type parameter T makes the compiler reject a value whose type does not match the
   * option, for example an Integer value for an Option<Boolean>.
   */
  @NonNull
  @CheckResult
  public static <T> AppRequestOptions withOption(@NonNull Option<T> option, @NonNull T value) {
    return new AppRequestOptions().set(option, value);
  }

  /**
   * This takes one int, while withOverrideDimensions passes width and height separately to override(int, int).
   */
  @NonNull
  @CheckResult
  public static AppRequestOptions withOverrideSize(int size) {
    return new AppRequestOptions().override(size);
  }

  @NonNull
  @CheckResult
  public static AppRequestOptions withOverrideDimensions(int width, int height) {
    return new AppRequestOptions().override(width, height);
  }

  /** @see RequestOptions#apply(BaseRequestOptions) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions apply(@NonNull BaseRequestOptions<?> options) {
    // The cast succeeds only while super.apply returns an AppRequestOptions, meaning this object or
    // one of the same runtime class. Any other class throws ClassCastException here. Every
    // override below relies on the same rule.
    return (AppRequestOptions) super.apply(options);
  }

  /** @see RequestOptions#autoClone() */
  @Override
  @NonNull
  public AppRequestOptions autoClone() {
    // Unlike most overrides, autoClone() carries no @CheckResult, so lint does not flag a call whose
    // return value is dropped. lock() is the same.
    return (AppRequestOptions) super.autoClone();
  }

  /** @see RequestOptions#priority(Priority) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions priority(@NonNull Priority priority) {
    return (AppRequestOptions) super.priority(priority);
  }

  /** @see RequestOptions#centerCrop() */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions centerCrop() {
    return (AppRequestOptions) super.centerCrop();
  }

  /** @see RequestOptions#set(Option,Object) */
  @Override
  @NonNull
  @CheckResult
  public <Y> AppRequestOptions set(@NonNull Option<Y> option, @NonNull Y value) {
    return (AppRequestOptions) super.set(option, value);
  }

  /** @see RequestOptions#centerInside() */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions centerInside() {
    return (AppRequestOptions) super.centerInside();
  }

  /** @see RequestOptions#signature(Key) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions signature(@NonNull Key options) {
    return (AppRequestOptions) super.signature(options);
  }

  /** @see RequestOptions#circleCrop() */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions circleCrop() {
    return (AppRequestOptions) super.circleCrop();
  }

  /** @see RequestOptions#sizeMultiplier(float) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float multiplier) {
    return (AppRequestOptions) super.sizeMultiplier(multiplier);
  }

  /** @see RequestOptions#clone() */
  @Override
  @CheckResult
  public AppRequestOptions clone() {
    // This is a public clone with the narrowed return type, so callers get an AppRequestOptions
    // back without casting.
    return (AppRequestOptions) super.clone();
  }

  /** @see RequestOptions#skipMemoryCache(boolean) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions skipMemoryCache(boolean skip) {
    return (AppRequestOptions) super.skipMemoryCache(skip);
  }

  /** @see RequestOptions#decode(Class) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions decode(@NonNull Class<?> resourceClass) {
    return (AppRequestOptions) super.decode(resourceClass);
  }

  /** @see RequestOptions#theme(Resources.Theme) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions theme(@Nullable Resources.Theme theme) {
    return (AppRequestOptions) super.theme(theme);
  }

  /** @see RequestOptions#disallowHardwareConfig() */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions disallowHardwareConfig() {
    return (AppRequestOptions) super.disallowHardwareConfig();
  }

  /** @see RequestOptions#timeout(int) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions timeout(@IntRange(from = 0) int timeout) {
    return (AppRequestOptions) super.timeout(timeout);
  }

  /** @see RequestOptions#diskCacheStrategy(DiskCacheStrategy) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
    return (AppRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
  }

  /** @see RequestOptions#transform(Transformation) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
    return (AppRequestOptions) super.transform(transformation);
  }

  /** @see RequestOptions#dontAnimate() */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions dontAnimate() {
    return (AppRequestOptions) super.dontAnimate();
  }

  /** @see RequestOptions#transform(Class, Transformation) */
  @Override
  @NonNull
  @CheckResult
  public <Y> AppRequestOptions transform(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
    return (AppRequestOptions) super.transform(resourceClass, transformation);
  }

  /** @see RequestOptions#dontTransform() */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions dontTransform() {
    return (AppRequestOptions) super.dontTransform();
  }

  /** @see RequestOptions#transform(Transformation[]) */
  @Override
  @SafeVarargs
  @NonNull
  @CheckResult
  public final AppRequestOptions transform(@NonNull Transformation<Bitmap>... transformations) {
    // Java allows @SafeVarargs on an instance method only when it is final or private. Removing
    // final here is a compile error unless the annotation goes too.
    return (AppRequestOptions) super.transform(transformations);
  }

  /** @see RequestOptions#downsample(DownsampleStrategy) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
    return (AppRequestOptions) super.downsample(strategy);
  }

  /** @see RequestOptions#transforms(Transformation[]) */
  @Deprecated
  @Override
  @SafeVarargs
  @NonNull
  @CheckResult
  public final AppRequestOptions transforms(@NonNull Transformation<Bitmap>... transformations) {
    // The method is deprecated but still final for the same @SafeVarargs reason as transform(Transformation...).
    return (AppRequestOptions) super.transforms(transformations);
  }

  /** @see RequestOptions#useAnimationPool(boolean) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions useAnimationPool(boolean enabled) {
    return (AppRequestOptions) super.useAnimationPool(enabled);
  }

  /** @see RequestOptions#encodeFormat(Bitmap.CompressFormat) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions encodeFormat(@NonNull Bitmap.CompressFormat format) {
    return (AppRequestOptions) super.encodeFormat(format);
  }

  /** @see RequestOptions#useUnlimitedSourceGeneratorsPool(boolean) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions useUnlimitedSourceGeneratorsPool(boolean enabled) {
    return (AppRequestOptions) super.useUnlimitedSourceGeneratorsPool(enabled);
  }

  /** @see RequestOptions#encodeQuality(int) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions encodeQuality(@IntRange(from = 0L, to = 100L) int quality) {
    return (AppRequestOptions) super.encodeQuality(quality);
  }

  /** @see RequestOptions#error(int) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions error(@DrawableRes int resourceId) {
    return (AppRequestOptions) super.error(resourceId);
  }

  /** @see RequestOptions#error(Drawable) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions error(@Nullable Drawable drawable) {
    return (AppRequestOptions) super.error(drawable);
  }

  /** @see RequestOptions#fallback(int) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions fallback(@DrawableRes int resourceId) {
    return (AppRequestOptions) super.fallback(resourceId);
  }

  /** @see RequestOptions#fallback(Drawable) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions fallback(@Nullable Drawable drawable) {
    return (AppRequestOptions) super.fallback(drawable);
  }

  /** @see RequestOptions#fitCenter() */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions fitCenter() {
    return (AppRequestOptions) super.fitCenter();
  }

  /** @see RequestOptions#format(DecodeFormat) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions format(@NonNull DecodeFormat format) {
    return (AppRequestOptions) super.format(format);
  }

  /** @see RequestOptions#frame(long) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions frame(@IntRange(from = 0) long frameTimeUs) {
    return (AppRequestOptions) super.frame(frameTimeUs);
  }

  /** @see RequestOptions#lock() */
  @Override
  @NonNull
  public AppRequestOptions lock() {
    return (AppRequestOptions) super.lock();
  }

  /** @see RequestOptions#onlyRetrieveFromCache(boolean) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions onlyRetrieveFromCache(boolean flag) {
    return (AppRequestOptions) super.onlyRetrieveFromCache(flag);
  }

  /** @see RequestOptions#optionalCenterCrop() */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions optionalCenterCrop() {
    return (AppRequestOptions) super.optionalCenterCrop();
  }

  /** @see RequestOptions#optionalCenterInside() */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions optionalCenterInside() {
    return (AppRequestOptions) super.optionalCenterInside();
  }

  /** @see RequestOptions#optionalCircleCrop() */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions optionalCircleCrop() {
    return (AppRequestOptions) super.optionalCircleCrop();
  }

  /** @see RequestOptions#optionalFitCenter() */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions optionalFitCenter() {
    return (AppRequestOptions) super.optionalFitCenter();
  }

  /** @see RequestOptions#optionalTransform(Transformation) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions optionalTransform(@NonNull Transformation<Bitmap> transformation) {
    return (AppRequestOptions) super.optionalTransform(transformation);
  }

  /**
   * The type parameter Y ties the transformation to resourceClass, so a Transformation<Bitmap>
   * cannot be paired with an unrelated class.
   */
  @Override
  @NonNull
  @CheckResult
  public <Y> AppRequestOptions optionalTransform(@NonNull Class<Y> resourceClass,
          @NonNull Transformation<Y> transformation) {
    return (AppRequestOptions) super.optionalTransform(resourceClass, transformation);
  }

  /** @see RequestOptions#override(int) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions override(int size) {
    return (AppRequestOptions) super.override(size);
  }

  /** @see RequestOptions#override(int, int) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions override(int width, int height) {
    return (AppRequestOptions) super.override(width, height);
  }

  /** @see RequestOptions#placeholder(int) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions placeholder(@DrawableRes int resourceId) {
    return (AppRequestOptions) super.placeholder(resourceId);
  }

  /** @see RequestOptions#placeholder(Drawable) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions placeholder(@Nullable Drawable drawable) {
    return (AppRequestOptions) super.placeholder(drawable);
  }

}
