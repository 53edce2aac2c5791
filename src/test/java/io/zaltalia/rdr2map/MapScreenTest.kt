/*
 * Drives MapActivity against ApiStub through the real launch path and checks what the screen
 * shows. MapScreenBase puts the shared AppStore and the saved session token into a known state,
 * launches through the splash, and captures the GoogleMap once the fragment hands it over. Its
 * helpers then read views, marker titles, the latest toast and the category switches. The store
 * and token are set before launchMap, so that launch starts from them.
 */
package io.zaltalia.rdr2map

import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.drawerlayout.widget.DrawerLayout
import appstate.MapAction
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.UrlTileProvider
import io.zaltalia.rdr2map.ui.MapActivity
import io.zaltalia.rdr2map.utils.AppSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import org.robolectric.shadows.ShadowToast
import store.AppActions
import store.AppStore
import user.UserManager

/** Helpers for the map screen's tests: a fresh load of the app, signed in with [token] or as a guest. */
abstract class MapScreenBase : AppTest() {
    lateinit var act: MapActivity
    lateinit var map: GoogleMap
    /**
     * A getter, so each read sees the store's current state rather than one captured when open
     * ran.
     */
    val state get() = AppStore.store().state
    fun open(token: String? = null) {
        // AppStore.store() is reached statically, so the user and the notes and found flags are
        // reset before each launch; otherwise toggles from an earlier test would carry over.
        listOf(AppActions.SetUser(null), MapAction.ToggleNotes(true), MapAction.ToggleFound(true)).forEach(AppStore.store()::dispatch)
        AppSettings.instance.sessionToken = token
        act = launchMap().get()
        // With a token, sign-in finishes after the map screen opens, so the helper polls
        // UserManager before any test reads user data.
        if (token != null) waitUntil { UserManager.get().currentUser != null }
        (act.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { map = it }
    }
    fun <T : View> v(id: Int): T = act.findViewById(id)
    fun click(id: Int) = v<View>(id).performClick().also { idle() }
    fun text(id: Int) = v<TextView>(id).text.toString()
    /**
     * A set, so neither duplicate titles nor marker order affect the assertions.
     */
    fun titles() = map.markers.map { it.title }.toSet()
    fun toast(): String? = ShadowToast.getTextOfLatestToast()
    /**
     * Finds the switch in the nav drawer by its label; first throws NoSuchElementException if no
     * switch has that text, and the cast assumes every child of nav_categories is a SwitchCompat.
     */
    fun category(title: String) = v<View>(R.id.navigation_view).findViewById<android.view.ViewGroup>(R.id.nav_categories)
        .let { g -> (0 until g.childCount).map { g.getChildAt(it) as SwitchCompat }.first { it.text == title } }
}

/** Drawers, back and layers; markers, info and category switches; search. */
@RunWith(RobolectricTestRunner::class)
class MapScreenTest : MapScreenBase() {
    /**
     * Marker titles expected from ApiStub's locations; the tests add Camp spot when a signed-in
     * user's note is drawn as well.
     */
    val all = setOf("Emerald Ranch Hideout", "Shady Belle Hideout", "Six Point Cabin", "Heartland Hunting Ground",
        "Big Valley Hunting Ground", "Dinosaur Bone: Annesburg", "Dinosaur Bone: Flatneck Station", "Dinosaur Bone: Owanjila", "Colter")

    /**
     * DrawerLayout animates with a scroller: each of the 40 rounds advances the main looper 20 ms
     * and calls computeScroll, about 800 ms in all, so the drawer has fully opened or closed
     * before isDrawerOpen is checked.
     */
    fun settle(d: DrawerLayout) = repeat(40) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); d.computeScroll() }

    @Test
    fun drawersBackAndLayers() {
        open()
        val drawers = v<DrawerLayout>(R.id.drawer_layout)
        // Each pair is a toolbar icon and the drawer it opens; back must then close that drawer
        // without finishing the activity.
        for ((icon, drawer) in listOf(R.id.search_menu_icon to R.id.navigation_view, R.id.search_user_icon to R.id.user_panel)) {
            click(icon)
            settle(drawers)
            assertTrue(drawers.isDrawerOpen(v<View>(drawer)))
            act.onBackPressed()
            settle(drawers)
            assertFalse(drawers.isDrawerOpen(v<View>(drawer)) || act.isFinishing)
        }
        click(R.id.layers_fab)
        assertEquals("Dark map activated!", toast())
        // After the first press the single tile overlay builds URLs as world-dark/zoom/x/y, so
        // tile (1, 2) at zoom 3 becomes the .../3/1/2.png address.
        assertEquals("https://maps.example/tiles/world-dark/3/1/2.png",
            (map.tileOverlays.single().tileProvider as UrlTileProvider).getTileUrl(1, 2, 3).toString())
        click(R.id.layers_fab)
        assertEquals("Detailed map activated!", toast())
        // With no drawer open, back finishes the activity.
        act.onBackPressed()
        assertTrue(act.isFinishing)
    }

    @Test
    fun markersInfoAndCategorySwitches() {
        open("arthur-token")
        assertEquals(all + "Camp spot", titles())
        // Clicking a marker, and then the only polygon, each fills the info panel with that item's
        // title and category name.
        map.clickMarker(map.markers.first { it.title == "Emerald Ranch Hideout" })
        assertEquals(listOf("Emerald Ranch Hideout", "Gang Hideouts"), listOf(text(R.id.info_title), text(R.id.info_category)))
        map.clickPolygon(map.polygons.single())
        assertEquals(listOf("Heartland Hunting Ground", "Hunting Grounds"), listOf(text(R.id.info_title), text(R.id.info_category)))
        // Turning Dinosaur Bones off removes its three markers; turning it back on restores them.
        category("Dinosaur Bones").performClick()
        assertEquals(all + "Camp spot" - setOf("Dinosaur Bone: Annesburg", "Dinosaur Bone: Flatneck Station", "Dinosaur Bone: Owanjila"), titles())
        category("Dinosaur Bones").performClick()
        assertEquals(all + "Camp spot", titles())
    }

    fun search(query: String) {
        // onEditorAction with IME_ACTION_SEARCH runs the field's editor listener as if the
        // keyboard's search key had been pressed.
        v<EditText>(R.id.search_query).apply { setText(query) }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    @Test
    fun searchOneHitSelectsItAndClearingRestoresCategories() {
        open()
        // Hunting Grounds is turned off first, so that clearing the search can be checked to
        // restore the choice made before searching.
        category("Hunting Grounds").performClick()
        search("colter")
        // waitUntil also drains the main looper, so it polls until only the single match is drawn.
        waitUntil { titles() == setOf("Colter") }
        assertEquals(listOf("Colter", "Gang Hideouts"), listOf(text(R.id.info_title), text(R.id.info_category)))
        // A single hit is selected at once, and while results are shown no category stays enabled,
        // so its switch is unchecked.
        assertTrue(!category("Gang Hideouts").isChecked && state.map.enabledCategoryIds.isEmpty())
        search("dinosaur")
        waitUntil { titles().size == 3 }
        click(R.id.search_clear)
        // Clearing restores the enabled set from before the search, which lacks the category
        // turned off at the start.
        assertEquals(setOf(658, 660), state.map.enabledCategoryIds)
        assertTrue(category("Gang Hideouts").isChecked && !category("Hunting Grounds").isChecked)
    }

    @Test
    fun searchWithoutLocalHitOrWithNoMatchShowsToast() {
        open()
        search("no such place")
        waitUntil { toast() == "Nothing on this map matches your search" }
        // Dropping location 9 from the loaded locations changes the result of the colter search
        // from a match to the No results found toast.
        state.map.locations.remove(9)
        search("colter")
        waitUntil { toast() == "No results found" }
        // Neither failed search touches the enabled categories, which keep their start value.
        assertEquals(setOf(657, 658, 660), state.map.enabledCategoryIds)
    }
}
