/*
 * Checks four parts in isolation, each built straight on App.appContext with no activity or API:
 * the toggle group's single choice and tints, the remote map info URLs and shape styles,
 * ULongRange's bounds, equality and text, and the app's Glide option factories and builder. Each
 * check compares the app's result with an equal value built by hand, mostly with Glide's own
 * RequestOptions.
 */
package io.zaltalia.rdr2map

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.ContextThemeWrapper
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.button.MaterialButton
import io.zaltalia.rdr2map.model.RemoteMapConfig
import io.zaltalia.rdr2map.ui.MapActivity
import io.zaltalia.rdr2map.ui.view.ToggleButtonGroup
import io.zaltalia.rdr2map.utils.AppRequestBuilder
import io.zaltalia.rdr2map.utils.AppRequestOptions.*
import io.zaltalia.rdr2map.utils.MapRenderer
import mapconfig.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ranges.ULongRange

/** Parts with no screen of their own: ToggleButtonGroup, mapconfig, ranges and the Glide options and builder. */
@RunWith(RobolectricTestRunner::class)
class ComponentsTest {
    /**
     * A getter, so App.appContext is read each time it is used rather than once when the test
     * object is built.
     */
    private val ctx get() = App.appContext

    @Test
    fun toggleGroupKeepsOneChoice() {
        // MaterialButton needs a Material theme, so the group and its buttons are built on a
        // context wrapped in AppTheme.
        val themed = ContextThemeWrapper(ctx, R.style.AppTheme)
        val group = ToggleButtonGroup(themed)
        val buttons = (1..3).map { MaterialButton(themed).apply { id = it; group.addView(this) } }
        // onFinishInflate is protected and is normally called by the layout inflater, which is not
        // used here, so it is invoked by reflection after the three buttons are added.
        ToggleButtonGroup::class.java.getDeclaredMethod("onFinishInflate").apply { isAccessible = true }.invoke(group)
        val ids = mutableListOf<Int>()
        group.setOnButtonCheckedListener(object : ToggleButtonGroup.ToggleButtonGroupListener {
            override fun onButtonChecked(group: ToggleButtonGroup, id: Int, toggle: Boolean) { ids += id }
            override fun onButtonLongClick(group: ToggleButtonGroup, id: Int) = false
        })
        val on = ctx.getColor(R.color.buttonPrimary)
        fun tints() = buttons.map { it.backgroundTintList!!.defaultColor }
        // Before any click no button is checked, so every tint is transparent.
        assertEquals(List(3) { Color.TRANSPARENT }, tints())
        // Clicking the same button twice leaves it checked, because the group keeps one choice and
        // a second click does not clear it.
        buttons[1].performClick()
        buttons[1].performClick()
        assertEquals(listOf(Color.TRANSPARENT, on, Color.TRANSPARENT), tints())
        buttons[0].performClick()
        assertEquals(listOf(on, Color.TRANSPARENT, Color.TRANSPARENT), tints())
        // Button ids are 1..3, so buttons[1] has id 2: the listener fires on both clicks of button
        // 2, even though the second changes nothing, and then once for button 1.
        assertEquals(listOf(2, 2, 1), ids)
    }

    @Test
    fun mapConfig() {
        // The map URL has no query, so the getters are expected to append ?locationIds= or ?notes=
        // with the given value.
        val info = RemoteMapInfo(1, "W", "https://m/w", null, null, null, RemoteMapConfig(1, "W", "https://m/w"))
        assertEquals("https://m/w?locationIds=7", info.getLocationsUrl(7))
        assertEquals("https://m/w?notes=n1", info.getNotesUrl("n1"))
        assertEquals("#239FBD", ShapeStyle.styles[657]!!.strokeColor)
        assertEquals("#257B6E", ShapeStyle.altStyles[9]!!.strokeColor)
        (ShapeStyle.styles.values + ShapeStyle.altStyles.values + ShapeStyle.defaultStyle).forEach {
            Color.parseColor(it.fillColor)
            Color.parseColor(it.strokeColor)
        }
        // AppConfig.get() supplies both the renderer for a map and the launch intent, expected
        // here to be a MapRenderer and an intent aimed at MapActivity.
        assertTrue(AppConfig.get().createController(info) is MapRenderer)
        assertEquals(MapActivity::class.java.name, AppConfig.get().createIntent(ctx).component!!.className)
    }

    @Test
    fun uLongRanges() {
        val r = ULongRange(2u, 5u)
        // Both ends are inclusive: 2..5 holds 2 and 5 but neither 1 nor 6.
        assertTrue(2uL in r && 5uL in r && 1uL !in r && 6uL !in r)
        // A range whose start is past its end equals EMPTY and must hash the same, so equals and
        // hashCode agree.
        assertEquals(ULongRange.EMPTY, ULongRange(5u, 1u))
        assertEquals(ULongRange.EMPTY.hashCode(), ULongRange(5u, 1u).hashCode())
        assertNotEquals(r, ULongRange(2u, 6u))
        assertEquals("2..5", r.toString())
    }

    @Test
    fun glideOptionsAndBuilder() {
        fun o() = RequestOptions()
        // Each pair holds an AppRequestOptions result and the same single option set on a fresh
        // Glide RequestOptions; RequestOptions compares by its settings, so equality means the
        // factory sets exactly that option.
        listOf(centerCropTransform() to o().centerCrop(), fitCenterTransform() to o().fitCenter(),
            centerInsideTransform() to o().centerInside(), circleCropTransform() to o().circleCrop(),
            noAnimation() to o().dontAnimate(), noTransform() to o().dontTransform(),
            withPriority(Priority.HIGH) to o().priority(Priority.HIGH), withDiskCacheStrategy(DiskCacheStrategy.NONE) to o().diskCacheStrategy(DiskCacheStrategy.NONE),
            withOverrideDimensions(3, 4) to o().override(3, 4), withOverrideSize(5) to o().override(5), withTimeout(6) to o().timeout(6),
            withErrorRes(7) to o().error(7), withPlaceholderRes(8) to o().placeholder(8), withSizeMultiplier(.5f) to o().sizeMultiplier(.5f),
            withDecodeFormat(DecodeFormat.PREFER_RGB_565) to o().format(DecodeFormat.PREFER_RGB_565),
            withDownsampleStrategy(DownsampleStrategy.AT_MOST) to o().downsample(DownsampleStrategy.AT_MOST),
            withResourceClass(Bitmap::class.java) to o().decode(Bitmap::class.java)
        ).forEach { (app, glide) -> assertEquals(glide, app) }
        // centerCropTransform returns one shared instance, while chaining fitCenter onto it yields
        // a different object.
        assertSame(centerCropTransform(), centerCropTransform())
        assertNotSame(centerCropTransform(), centerCropTransform().fitCenter())
        // The shared instance still equals a plain centerCrop after the chained call, so that call
        // left it unchanged.
        assertEquals(RequestOptions().centerCrop(), centerCropTransform())
        assertTrue(skipMemoryCacheOf(true).isSkipMemoryCacheSet)
        // The builder wraps a Glide drawable request; its download-only request must carry DATA
        // disk caching, LOW priority and a skipped memory cache.
        val builder = AppRequestBuilder(Drawable::class.java, Glide.with(ctx).asDrawable())
        assertEquals(RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).priority(Priority.LOW).skipMemoryCache(true),
            builder.getDownloadOnlyRequest())
        assertEquals(RequestOptions().circleCrop(), builder.circleCrop())
    }
}
