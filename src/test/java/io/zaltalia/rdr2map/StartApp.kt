/*
 * Builds the splash, hands it to launchMap, then prints and optionally draws each activity's decor
 * view. The custom runner sets Robolectric's graphics mode before the runner is built, and show
 * idles the main looper before reading the view tree.
 */
package io.zaltalia.rdr2map

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import io.zaltalia.rdr2map.ui.SplashScreenActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * The start: runs the app from its launcher against the API stand-in until the map screen is up,
 * and prints what each screen shows. Robolectric's native graphics exist for x86_64 Linux only;
 * there each screen is also written to target/screens as a PNG.
 */
@RunWith(StartApp.Runner::class)
class StartApp : AppTest() {
    /**
     * The property is set inside the constructor argument so it is in place before the
     * RobolectricTestRunner constructor runs.
     */
    class Runner(testClass: Class<*>) : RobolectricTestRunner(testClass.also {
        System.setProperty("robolectric.graphicsMode", if (NATIVE_GRAPHICS) "NATIVE" else "LEGACY")
    })

    @Test
    fun start() {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup()
        show("splash", splash.get())
        show("map", launchMap(splash).get())
    }

    private fun show(name: String, activity: Activity) {
        // Runs pending main-looper work so the screen is settled before its views are read.
        idle()
        val root = activity.window.decorView
        println("== $name screen: ${activity.javaClass.simpleName}")
        print(root, "")
        if (NATIVE_GRAPHICS) {
            // createBitmap throws if width or height is zero, so the decor view must already have
            // been laid out.
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            // The path is relative to the working directory; mkdirs creates target/screens if it
            // is missing.
            val file = File("target/screens/$name.png").apply { parentFile.mkdirs() }
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("   written to $file")
        }
    }

    private fun print(view: View, indent: String) {
        // Hidden or gone views are skipped together with their whole subtrees.
        if (view.visibility != View.VISIBLE) return
        // Views with no set id have a non-positive id; runCatching covers ids that are not found
        // among the resources.
        val id = if (view.id > 0) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }
        // Views with neither an id nor text are not printed, but their children still are, two
        // spaces deeper.
        if (id != null || text != null) println("$indent${view.javaClass.simpleName}${id?.let { " #$it" } ?: ""}${text?.let { " \"$it\"" } ?: ""}")
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), "$indent  ")
    }

    companion object {
        /**
         * Matches both spellings the JVM uses for 64-bit x86.
         */
        val NATIVE_GRAPHICS = System.getProperty("os.name") == "Linux" && System.getProperty("os.arch") in setOf("amd64", "x86_64")
    }
}
