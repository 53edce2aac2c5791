/*
 * Dispatches actions on the shared AppStore and checks the state through the selectors that read
 * it. load feeds a fixed data set: three categories (two on map 1), four locations (the fourth on
 * map 2), note a and found ids 1 and 3. The free-note check reads the same store, and the prompt
 * test drives AdSettings by moving the stored launch count and start date.
 */
package io.zaltalia.rdr2map

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import appstate.CategoryFinder
import appstate.MapAction
import appstate.ProgressTracker
import io.zaltalia.rdr2map.model.*
import io.zaltalia.rdr2map.utils.AppSettings
import mapconfig.RemoteMapInfo
import mapview.AccessCheck
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import prompt.AdSettings
import store.*
import storerx.toObservable

/** The store's reducer, the drawing rules read from it, the free-notes limit and the one-time prompt. */
@RunWith(RobolectricTestRunner::class)
class StoreTest : AppTest() {
    private val store = AppStore.store()
    private val s get() = store.state
    private fun d(vararg actions: Action) = actions.forEach(store::dispatch)
    private fun note(id: String, title: String = id) = Note(id, title, null, null, 0.0, 0.0)
    /**
     * Only location 3 gets tag t, so a tag filter on t can hide it alone.
     */
    private fun loc(id: Int, vararg cats: Int, map: Int = 1) = Location(id, map, "L$id", null, 0.0, 0.0, cats.toList(), if (id == 3) listOf("t") else emptyList())
    private fun visible() = LocationSelector.visibleLocations(s).map { it.id }.sorted()

    private fun load() = d(AppActions.MapsLoaded(GameData(
        categories = listOf(Category(1, 1, "A"), Category(2, 1, "B"), Category(3, 2, "C")),
        locations = listOf(loc(1, 1), loc(2, 1, 2), loc(3, 2), loc(4, 3, map = 2)),
        notes = listOf(note("a")), foundLocationIds = listOf(1, 3)),
        listOf(RemoteMapInfo(1, "W", "u", null, null, null, RemoteMapConfig(1, "W", "u"))), 1))

    @Test
    fun notesAndProgressChangeThroughDispatchOneStateEach() {
        load()
        val titles = mutableListOf<List<String>>()
        // One title list is recorded per dispatch and none on subscribe, so four actions give four
        // lists; the reset leaves notes unchanged but still emits.
        val sub = store.toObservable().subscribe { titles += ProgressTracker.notes(it).map { n -> n.title } }
        d(Actions.AddNote(note("b")), Actions.UpdateNote(note("a", "a2")), StoreAction.DeleteNoteAction(note("b")),
            StoreAction.ResetProgressAction(listOf(3, 4)))
        sub.dispose()
        assertEquals(listOf(listOf("a", "b"), listOf("a2", "b"), listOf("a2"), listOf("a2")), titles)
        // The reset removes the given ids from the found set: {1, 3} minus {3, 4} leaves {1}, and
        // id 4, never found, is ignored.
        assertEquals(setOf(1), ProgressTracker.foundIds(s))
    }

    @Test
    fun drawingRules() {
        // Found locations and notes shown and no tag filters, so only categories and the map
        // decide what is visible.
        d(MapAction.ToggleFound(true), MapAction.ToggleNotes(true), AppActions.SetTagFilters(emptyMap(), emptySet()))
        load()
        // Location 4 is on map 2 and is not drawn on map 1.
        assertEquals(listOf(1, 2, 3), visible())
        d(AppActions.SetCategoriesVisible(setOf(1), false))
        // Hiding category 1 hides location 1 but not 2, which is still drawn through category 2.
        assertEquals(listOf(2, 3), visible())
        assertEquals(listOf(1 to false, 2 to true), CategoryHelper.getCategories(s).map { it.id to it.isEnabled })
        assertEquals(listOf(2), CategorySelector.selectedCategories(s).map { it.id })
        // Category 3 belongs to map 2, so the finder returns null on map 1.
        assertNull(CategoryFinder.find(s, 3))
        // A location can be turned on by itself while its only category is off.
        d(AppActions.SetLocationsVisible(setOf(1), true))
        assertEquals(listOf(1, 2, 3), visible())
        d(AppActions.SetAllCategoriesVisible(false))
        // Turning all categories off hides everything, including the location turned on by itself.
        assertEquals(listOf<Int>(), visible())
        d(AppActions.SetAllCategoriesVisible(true), MapAction.ToggleFound(false))
        // With found hidden, found ids 1 and 3 drop out, leaving 2.
        assertEquals(listOf(2), visible())
        d(MapAction.ToggleFound(true), AppActions.SetTagFilters(mapOf("t" to false), setOf("t")), MapAction.ToggleNotes(false))
        load()
        // The filter t=false hides location 3, and with found shown again, 1 and 2 remain.
        assertEquals(listOf(1, 2), visible())
        // With notes off the list is empty even though note a exists.
        assertEquals(listOf<Note>(), LocationSelector.visibleNotes(s))
        d(MapAction.ToggleNotes(true))
        assertEquals(listOf("a"), LocationSelector.visibleNotes(s).map { it.id })
    }

    @Test
    fun freeUserAddsUpToFiveNotesProAlways() {
        load()
        // As a guest, three adds on top of the loaded note make four, still under the limit; the
        // fifth ends adding.
        d(AppActions.SetUser(null), Actions.AddNote(note("b")), Actions.AddNote(note("c")), Actions.AddNote(note("d")))
        assertTrue(AccessCheck.canAddNote())
        d(Actions.AddNote(note("e")))
        assertFalse(AccessCheck.canAddNote())
        // A pro user can add whatever the note count.
        d(AppActions.SetUser(User(2, "dutch", isPro = true)))
        assertTrue(AccessCheck.canAddNote())
        // Signs out again so the store is left with a guest for later tests.
        d(AppActions.SetUser(null))
    }

    @Test
    fun promptShowsOnceLaunchesAndDaysAreMet() {
        val a = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val settings = AppSettings(a)
        // One day in milliseconds; promptSince is moved back by whole days to age the start date.
        val day = 86_400_000L
        fun click(button: Int) { (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick(); idle() }
        // The prompt needs 2 launches and 3 days since its start, and waits 1 day after Later.
        val prompt = AdSettings.with(a).setTitle(R.string.app_name).setMessage(R.string.app_name).setLaunchTimes(2)
            .setInstallDays(3).setRemindInterval(1).setShowLaterButton(true)
        prompt.monitor()
        prompt.monitor()
        // Two monitor calls record launches, but the 3 days have not passed.
        assertFalse(AdSettings.showIfNeeded(a))
        // The start moves 3 days back and the count drops to 1, so the days are met but launches
        // are one short.
        settings.promptSince -= 3 * day
        settings.launchCount = 1
        assertFalse(AdSettings.showIfNeeded(a))
        // A third monitor call brings launches to 2, meeting both limits.
        prompt.monitor()
        assertTrue(AdSettings.showIfNeeded(a))
        // The negative button defers the prompt until the 1-day remind interval has passed.
        click(AlertDialog.BUTTON_NEGATIVE)
        assertFalse(AdSettings.showIfNeeded(a))
        settings.promptSince -= day
        assertTrue(AdSettings.showIfNeeded(a))
        // After the positive button the prompt stays off, even 9 days later.
        click(AlertDialog.BUTTON_POSITIVE)
        settings.promptSince -= 9 * day
        assertFalse(AdSettings.showIfNeeded(a))
    }
}
