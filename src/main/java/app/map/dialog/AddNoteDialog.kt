/*
 * Builds a frameless alert dialog for entering a title, a description and a color for a note at a
 * map position held in its arguments. onCreateDialog inflates the layout, assigns the input
 * fields, then calls bindViews. Once the dialog is shown, Save and Delete are routed to saveNote
 * and deleteNote. saveNote posts the note to the API and dispatches the result to AppStore.
 */
package app.map.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import api.ApiProvider
import base.BaseDialogFragment
import com.google.android.gms.maps.model.LatLng
import com.thebluealliance.spectrum.SpectrumPalette
import io.zaltalia.rdr2map.R
import io.zaltalia.rdr2map.model.Note
import io.zaltalia.rdr2map.ui.MapActivity
import io.zaltalia.rdr2map.utils.Analytics
import io.zaltalia.rdr2map.utils.ToastUtils
import io.zaltalia.rdr2map.utils.applySchedulers
import io.zaltalia.rdr2map.utils.withLoading
import io.reactivex.rxkotlin.addTo
import store.Actions
import store.AppStore
import timber.log.Timber

/**
 * Base dialog for creating a note at a map position. EditNoteDialog reuses its layout, buttons and
 * validation by overriding bindViews, dialogTitle, deleteNote and saveNote.
 */
open class AddNoteDialog : BaseDialogFragment() {

    /**
     * Assigned only by the palette listener in bindViews, so it stays null until the user taps a
     * color.
     */
    var selectedColor: Int? = null
    lateinit var titleInput: EditText
    lateinit var descriptionInput: EditText
    lateinit var colorPickerView: SpectrumPalette

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, 0)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val customView = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_add_note, null, false)

        // Buttons get null listeners here; Cancel keeps AlertDialog's default dismiss-on-click,
        // while Delete and Save are replaced in the show listener.
        val dialog = AlertDialog.Builder(requireActivity(), R.style.AlertDialogTheme)
                .setTitle(dialogTitle)
                .setView(customView)
                .setCancelable(false)
                .setNegativeButton("Delete", null)
                .setNeutralButton("Cancel", null)
                .setPositiveButton("Save", null)
                .create()

        // Fixes problem with input being hidden behind the keyboard
        dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        // Gives us the shown AlertDialog so we can intercept button events
        dialog.setOnShowListener {
            // Add drawable background
            dialog.findViewById<View>(android.R.id.content)?.background = resources.getDrawable(R.drawable.dialog_layout_background)

            // Intercept button clicks so the dialog is not dismissed automatically
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener { deleteNote() }
            // Replacing the listeners after show stops the automatic dismiss, so a blank title or
            // a failed request leaves the dialog open.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener { saveNote() }
        }

        // Initalize our views
        titleInput = customView.findViewById(R.id.noteTitle)
        descriptionInput = customView.findViewById(R.id.noteDescription)
        // These must be assigned before bindViews, which reads them and, in EditNoteDialog, fills
        // them.
        colorPickerView = customView.findViewById(R.id.colorPicker)

        // Bind data
        bindViews(customView)
        return dialog
    }

    open fun bindViews(customView: View) {
        // Setup note color selector
        colorPickerView.setSelectedColor(resources.getColor(R.color.white))
        colorPickerView.setOnColorSelectedListener { color ->
            selectedColor = color
        }
    }

    /**
     * Drops the alpha byte and pads to six lowercase hex digits: opaque red 0xFFFF0000 becomes
     * "ff0000" and opaque blue 0xFF0000FF becomes "0000ff". The result is null when no color was
     * picked.
     */
    fun getSelectedColorHex(): String? {
        return if (selectedColor != null) {
            String.format("%06x", 0xFFFFFF and selectedColor!!)
        } else {
            null
        }
    }

    open val dialogTitle: String
        get() = "Add Note"

    /**
     * A note that is not yet saved has none, so null is passed.
     */
    open fun deleteNote() {
        (activity as MapActivity).deleteNote(null)
    }

    open fun saveNote() {
        val title = titleInput.text.toString()
        val description = descriptionInput.text.toString()
        if (title.isBlank()) {
            context?.let { ToastUtils.show(it, "You must add a title") }
            return
        }
        // Only set by newInstance; a dialog created any other way fails here on !!.
        val position = requireArguments().getParcelable<LatLng>(ARG_POSITION_KEY)!!
        ApiProvider.service()
                .createNote(title, description, getSelectedColorHex(), position.latitude, position.longitude, AppStore.instance().state.user().token)
                .withLoading(requireContext(), "Saving note...")
                .applySchedulers()
                .subscribe(
                        { note: Note ->
                            AppStore.instance().dispatch(Actions.AddNote(note))
                            // The note reaches AppStore before dismiss; afterwards context is
                            // re-read through ?.let, so the toast is skipped if the fragment has
                            // none.
                            dismiss()
                            context?.let { ToastUtils.show(it, "Note added!") }
                            Analytics.logNoteAdded()
                        },
                        { throwable: Throwable ->
                            Timber.w(throwable)
                            context?.let { ToastUtils.show(it, "Error adding note: " + throwable.message) }
                        }
                )
                .addTo(disposables)
    }

    companion object {
        const val TAG = "add_note_dialog"
        const val ARG_POSITION_KEY = "ARG_POSITION"

        /**
         * Returns Unit when a DialogFragment under TAG was found and dismissed, and null when none
         * is shown.
         */
        fun dismissExisting(fm: FragmentManager): Unit? {
            val fragment = fm.findFragmentByTag(TAG)
            return if (fragment is DialogFragment) {
                fragment.dismiss()
            } else {
                null
            }
        }

        fun newInstance(position: LatLng): AddNoteDialog = AddNoteDialog().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_POSITION_KEY, position)
            }
        }
    }
}
