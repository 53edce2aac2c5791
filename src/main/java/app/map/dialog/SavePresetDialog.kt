/*
 * Shows a frameless alert dialog asking for a preset title, then saves the current category
 * selection as a preset on the server. onCreateDialog assigns titleInput before building the
 * dialog, and the show listener routes Cancel to dismiss and Save to savePreset. On success the
 * preset is dispatched to AppStore and MapActivity's navigation view is refreshed. The class is
 * open, and bindViews is an empty hook for subclasses.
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
import io.zaltalia.rdr2map.R
import io.zaltalia.rdr2map.backend.request.SavePresetRequestBody
import io.zaltalia.rdr2map.model.Preset
import io.zaltalia.rdr2map.ui.MapActivity
import io.zaltalia.rdr2map.utils.Analytics
import io.zaltalia.rdr2map.utils.ToastUtils
import io.zaltalia.rdr2map.utils.applySchedulers
import io.zaltalia.rdr2map.utils.withLoading
import io.reactivex.rxkotlin.addTo
import store.Actions
import store.AppStore
import store.CategorySelector
import timber.log.Timber
import user.UserProvider

open class SavePresetDialog : BaseDialogFragment() {
    /**
     * Assigned in onCreateDialog before Save can be clicked.
     */
    lateinit var titleInput: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, 0)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val customView = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_save_preset, null, false)

        // Initalize our views
        titleInput = customView.findViewById(R.id.title)

        val dialog = AlertDialog.Builder(requireActivity(), R.style.AlertDialogTheme)
                .setTitle("Save New Preset")
                .setView(customView)
                .setCancelable(false)
                .setNeutralButton("Cancel", null)
                .setPositiveButton("Save", null)
                .create()

        // Fixes problem with input being hidden behind the keyboard
        dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        // Called so we can intercept button clicks and cancel dialog dismisss
        dialog.setOnShowListener {
            // Add drawable background
            dialog.findViewById<View>(android.R.id.content)?.background = resources.getDrawable(R.drawable.dialog_layout_background)

            // Intercept button clicks so we can cancel and save
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener { dismiss() }
            // Save is replaced after show, so a blank title or a failed request keeps the dialog
            // open; Cancel is set explicitly to dismiss.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener { savePreset() }
        }

        bindViews(customView)
        return dialog
    }

    open fun bindViews(customView: View) {
        // nothing
    }

    /**
     * The request carries the user id, the title, the ids of the categories currently selected in
     * AppStore state, and the ids of every preset already in state.
     */
    open fun savePreset() {
        val title = titleInput.text.toString()
        // Blank titles are rejected locally with a toast and no request is sent.
        if (title.isBlank() ){
            context?.let { ToastUtils.show(it, "You must add a title") }
            return
        }

        // Save preset to server
        ApiProvider.service()
                .savePreset(SavePresetRequestBody(
                        UserProvider.instance().userId(),
                        title,
                        CategorySelector.selectedCategories(AppStore.instance().state).map { category -> category.id },
                        AppStore.instance().state.presets().all().map { preset -> preset.id }
                ))
                .withLoading(requireContext(), "Saving preset...")
                .applySchedulers()
                .subscribe(
                        { preset: Preset ->
                            AppStore.instance().dispatch(Actions.PresetSaved(preset))
                            (context as MapActivity).refreshNavigationView()
                            // The dispatch and the navigation refresh happen before dismiss; the
                            // toast then goes through context?.let, so it is skipped when there is
                            // no context.
                            dismiss()
                            context?.let { ToastUtils.show(it, "Preset saved!") }
                            Analytics.logPresetSaved()
                        },
                        { throwable: Throwable ->
                            Timber.w(throwable)
                            // Errors are logged and shown, and the dialog stays open for another
                            // try.
                            context?.let { ToastUtils.show(it, "Error saving preset: " + throwable.message) }
                        },
                ).addTo(disposables)
    }

    companion object {
        const val TAG = "save_preset_dialog"

        /**
         * Returns Unit after dismissing a DialogFragment found under TAG, and null when none is
         * found.
         */
        fun dismissExisting(fm: FragmentManager): Unit? {
            val fragment = fm.findFragmentByTag(TAG)
            return if (fragment is DialogFragment) {
                fragment.dismiss()
            } else {
                null
            }
        }

        fun newInstance(): SavePresetDialog = SavePresetDialog().apply {
            // An empty Bundle is set as arguments; savePreset reads nothing from it.
            arguments = Bundle()
        }
    }
}
