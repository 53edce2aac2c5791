/*
 * Subclasses the note dialog to edit an existing Note taken from the arguments Bundle. onCreate
 * restores the note before onCreateDialog runs, so the inherited bindViews hook can prefill the
 * title, description and color from it. Save sends an update for the same id and coordinates and
 * dispatches the returned note; Delete hands the note to MapActivity.
 */
package app.map.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import api.ApiProvider
import io.zaltalia.rdr2map.model.Note
import io.zaltalia.rdr2map.ui.MapActivity
import io.zaltalia.rdr2map.utils.ToastUtils
import io.zaltalia.rdr2map.utils.applySchedulers
import io.zaltalia.rdr2map.utils.withLoading
import io.reactivex.rxkotlin.addTo
import store.Actions
import store.AppStore
import timber.log.Timber

class EditNoteDialog : AddNoteDialog() {
    /**
     * Set in onCreate; because it is lateinit, reading it earlier throws.
     */
    lateinit var note: Note

    override val dialogTitle: String
        get() = "Edit Note"

    public override fun bindViews(customView: View) {
        // super selects white first, so the note's color replaces it only when colorHex is
        // non-null.
        super.bindViews(customView)
        // Put existing note data into view
        titleInput.setText(note.title, TextView.BufferType.EDITABLE)
        descriptionInput.setText(note.description, TextView.BufferType.EDITABLE)
        val hex = note.colorHex
        if (hex != null) {
            // Accepts color text with or without a leading '#': "ff0000" becomes "#ff0000".
            // Color.parseColor throws IllegalArgumentException on text it cannot parse.
            val color = if (hex.contains("#")) {
                Color.parseColor(hex)
            } else {
                Color.parseColor("#$hex")
            }
            colorPickerView.setSelectedColor(color)
        }
    }

    override fun deleteNote() {
        (activity as MapActivity).deleteNote(note)
    }

    /**
     * Uses the same title check as the parent, but updates note.id and keeps note.latitude and
     * note.longitude, so an edit never moves the note.
     */
    override fun saveNote() {
        val title = titleInput.text.toString()
        val description = descriptionInput.text.toString()
        if (title.isBlank()) {
            context?.let { ToastUtils.show(it, "You must add a title") }
            return
        }
        // Update
        ApiProvider.service()
                .updateNote(note.id, title, description, getSelectedColorHex(), note.latitude, note.longitude, AppStore.instance().state.user().token)
                .withLoading(context!!, "Saving note...")
                .applySchedulers()
                .subscribe(
                        { updatedNote: Note ->
                            // Update the note
                            AppStore.instance().dispatch(Actions.UpdateNote(updatedNote))

                            // Collapse the sliding panel and dismiss this
                            (activity as MapActivity).collapseSlidingPanel()
                            // The panel is collapsed through activity before dismiss removes this
                            // fragment.
                            dismiss()

                            context?.let { ToastUtils.show(it, "Note updated!") }
                        },
                        { throwable: Throwable ->
                            Timber.w(throwable)
                            context?.let { ToastUtils.show(it, "Error updating note: " + throwable.message) }
                        }
                ).addTo(disposables)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs super first, then reads the note; onCreateDialog comes later in the fragment
        // lifecycle, so bindViews sees it.
        note = arguments!!.getSerializable(ARG_NOTE_KEY) as Note
    }

    companion object {
        /**
         * This is the same string as AddNoteDialog.TAG, so either class's dismissExisting
         * dismisses whichever note dialog is shown under it.
         */
        const val EDIT_TAG = "add_note_dialog"
        const val ARG_NOTE_KEY = "ARG_NOTE"

        fun dismissExisting(fm: FragmentManager): Unit? {
            val fragment = fm.findFragmentByTag(EDIT_TAG)
            return if (fragment is DialogFragment) {
                fragment.dismiss()
            } else {
                null
            }
        }

        fun newInstance(note: Note): EditNoteDialog = EditNoteDialog().apply {
            arguments = Bundle().apply {
                putSerializable(ARG_NOTE_KEY, note)
            }
        }
    }
}
