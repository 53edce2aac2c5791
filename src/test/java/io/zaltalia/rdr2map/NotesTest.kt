/*
 * Drives the user panel, the note dialogs and the save-preset dialog on MapActivity, signed in as
 * ApiStub's users arthur (free) or dutch (pro), or as a guest. Each test calls open for a fresh
 * launch, then works the latest AlertDialog through the dialog, press and input helpers. press
 * idles the main looper after the click, so the dialog's handling has run before assertions. Where
 * the store changes only after a server reply, the tests poll with waitUntil.
 */
package io.zaltalia.rdr2map

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import api.AppApi
import app.map.dialog.AddNoteDialog
import app.map.dialog.EditNoteDialog
import com.google.android.gms.maps.model.LatLng
import io.zaltalia.rdr2map.model.Note
import io.zaltalia.rdr2map.ui.adapter.CategoryProgressAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import progress.CategoryProgress
import store.Actions
import store.AppStore

/** The user panel, adding, editing and deleting notes, and saving presets (dutch adds and edits notes; arthur's stay). */
@RunWith(RobolectricTestRunner::class)
class NotesTest : MapScreenBase() {
    /**
     * Always the most recently shown dialog, so it must be read after the wanted dialog opens; the
     * tests keep a reference (shown, note, preset) to pin an older one.
     */
    val dialog get() = ShadowDialog.getLatestDialog() as AlertDialog
    fun press(which: Int) = dialog.getButton(which).performClick().also { idle() }
    fun input(id: Int, s: String) = dialog.findViewById<EditText>(id)!!.setText(s)
    /**
     * Edit dialogs are registered under AddNoteDialog.TAG too, so null here means no note dialog
     * of either kind is showing.
     */
    val noteDialog get() = act.supportFragmentManager.findFragmentByTag(AddNoteDialog.TAG)

    @Test
    fun userPanelTogglesCountsAndProTitle() {
        open("arthur-token")
        // Counts come from arthur's data: one note and three found locations.
        assertEquals(listOf("Notes (1)", "Found locations (3)"), listOf(text(R.id.show_notes), text(R.id.toggle_found_locations)))
        val rows = (v<RecyclerView>(R.id.recycler_view).adapter as CategoryProgressAdapter).currentList.filterIsInstance<CategoryProgress>()
        // Found counts per category id; category 657 has none.
        assertEquals(mapOf(657 to 0, 658 to 1, 660 to 2), rows.associate { it.category.id to it.foundCount })
        assertEquals(View.GONE, v<View>(R.id.pro_title).visibility)
        click(R.id.show_notes)
        click(R.id.toggle_found_locations)
        // A layer turned off dims its button to alpha 0.3; turning notes back on restores alpha 1.
        assertEquals(listOf(0.3f, 0.3f), listOf(v<View>(R.id.show_notes).alpha, v<View>(R.id.toggle_found_locations).alpha))
        // Hiding found locations removes Emerald Ranch Hideout, which shows it is one of arthur's
        // found locations.
        assertFalse(state.map.showNotes || state.map.showFound || "Camp spot" in titles() || "Emerald Ranch Hideout" in titles())
        click(R.id.show_notes)
        assertTrue(state.map.showNotes && v<View>(R.id.show_notes).alpha == 1f && "Camp spot" in titles())
        // open resets the store, so the second launch as dutch starts clean; pro_title is shown
        // for dutch and hidden for arthur.
        open("dutch-token")
        assertEquals(View.VISIBLE, v<View>(R.id.pro_title).visibility)
    }

    @Test
    fun addNoteNeedsTitleSavesAndCanBeCancelled() {
        open("dutch-token")
        // The add button arms a map tap; the tap at (-50, 60) opens the note dialog, and idle lets
        // it show.
        click(R.id.add_note_button)
        map.clickMap(LatLng(-50.0, 60.0))
        idle()
        // An empty title is refused with a toast, and the dialog stays open for the next press.
        press(AlertDialog.BUTTON_POSITIVE)
        assertEquals("You must add a title", toast())
        input(R.id.noteTitle, "Stash")
        press(AlertDialog.BUTTON_POSITIVE)
        // The note reaches the store only after the server replies, so the test polls for it by
        // its title and tapped latitude.
        waitUntil { state.account.notes.any { it.title == "Stash" && it.latitude == -50.0 } }
        assertTrue("Stash" in titles() && noteDialog == null)
        // Negative and neutral both dismiss the dialog, and a further map tap then opens nothing,
        // so the add mode ends with the dialog.
        for (button in listOf(AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL)) {
            click(R.id.add_note_button)
            map.clickMap(LatLng(-50.0, 60.0))
            idle()
            val shown = dialog
            press(button)
            assertFalse(shown.isShowing)
            assertNull(noteDialog)
            map.clickMap(LatLng(-50.0, 60.0))
            idle()
            assertNull(noteDialog)
        }
    }

    @Test
    fun freeUserWithFiveNotesIsOfferedUpgrade() {
        open("arthur-token")
        // Four copies of arthur's one note under new ids bring the count to five, the free limit
        // also checked in StoreTest.
        repeat(4) { state.account.notes[0].let { n -> AppStore.store().dispatch(Actions.AddNote(n.copy(id = "x$it"))) } }
        click(R.id.add_note_button)
        // At the limit the add button shows the upgrade dialog instead of arming a tap, so the
        // next map tap opens no note dialog.
        assertEquals("Upgrade to PRO", (dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle))!!.text)
        map.clickMap(LatLng(-50.0, 60.0))
        idle()
        assertNull(noteDialog)
    }

    fun editNote(): Note {
        // Note markers carry their Note in tag, which is how dutch's note-2 is found among the
        // markers.
        map.clickMarker(map.markers.first { (it.tag as? Note)?.id == "note-2" })
        click(R.id.info_edit_button)
        // The edit dialog shares AddNoteDialog.TAG, so the fragment found under it is cast to
        // EditNoteDialog.
        return (noteDialog as EditNoteDialog).note
    }

    @Test
    fun editAndDeleteNote() {
        open("dutch-token")
        assertEquals("The plan", editNote().title)
        assertEquals("The plan", dialog.findViewById<EditText>(R.id.noteTitle)!!.text.toString())
        input(R.id.noteTitle, "New plan")
        press(AlertDialog.BUTTON_POSITIVE)
        waitUntil { state.account.notes.any { it.id == "note-2" && it.title == "New plan" } }
        assertEquals("New plan", editNote().title)
        // In the edit dialog the negative button deletes the note, which leaves the store only
        // after the server's reply.
        press(AlertDialog.BUTTON_NEGATIVE)
        waitUntil { state.account.notes.none { it.id == "note-2" } }
        assertTrue(noteDialog == null && "New plan" !in titles())
        // The deletion is checked on the server as well, by fetching map 1's game data through
        // AppApi; blockingGet waits for the reply.
        assertTrue(AppApi.get().gameData(1, null).blockingGet().notes.none { it.id == "note-2" })
    }

    @Test
    fun savePresetNeedsTitleAndKeepsSelectedCategories() {
        open("arthur-token")
        // Turning off Hunting Grounds leaves categories 658 and 660 selected, which the saved
        // preset must keep.
        category("Hunting Grounds").performClick()
        click(R.id.nav_save_preset_button)
        press(AlertDialog.BUTTON_POSITIVE)
        assertEquals("You must add a title", toast())
        input(R.id.title, "Bones and hideouts")
        press(AlertDialog.BUTTON_POSITIVE)
        waitUntil { state.presets.all().any { it.title == "Bones and hideouts" } }
        assertEquals(listOf(658, 660), state.presets.all().last().categoryIds)
        val listed = v<android.view.ViewGroup>(R.id.nav_presets).let { g -> (0 until g.childCount).map { (g.getChildAt(it) as TextView).text } }
        // The new preset is listed after the Hideouts preset already loaded for arthur.
        assertEquals(listOf("Hideouts", "Bones and hideouts"), listed)
    }

    @Test
    fun refusedNoteAndPresetKeepTheirDialogs() {
        // As a guest, the server refuses both saves: each shows an error toast, leaves its dialog
        // open and adds nothing to the store.
        open()
        click(R.id.add_note_button)
        map.clickMap(LatLng(-50.0, 60.0))
        idle()
        val note = dialog
        input(R.id.noteTitle, "Stash")
        press(AlertDialog.BUTTON_POSITIVE)
        waitUntil { toast()?.startsWith("Error adding note") == true }
        assertTrue(note.isShowing && state.account.notes.isEmpty())
        // Closes the refused note dialog before the preset dialog is opened.
        note.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        click(R.id.nav_save_preset_button)
        val preset = dialog
        input(R.id.title, "Mine")
        press(AlertDialog.BUTTON_POSITIVE)
        waitUntil { toast()?.startsWith("Error saving preset") == true }
        assertTrue(preset.isShowing && state.presets.all().isEmpty())
    }
}
