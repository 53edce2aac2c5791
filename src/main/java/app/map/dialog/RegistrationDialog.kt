/*
 * Shows a RegistrationView inside a material bottom sheet themed with AppBottomSheetDialogTheme.
 * The dialog comes from BottomSheetDialogFragment, and a show listener sets the sheet's collapsed
 * peek height once its container view exists. TAG and dismissExisting let callers close a sheet
 * that is already showing.
 */
package app.map.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.zaltalia.rdr2map.R
import io.zaltalia.rdr2map.ui.view.RegistrationView
import io.zaltalia.rdr2map.utils.ToastUtils

class RegistrationDialog : BottomSheetDialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnShowListener { di ->
            val bottomSheetDialog = di as BottomSheetDialog
            // design_bottom_sheet is the material library's container for the sheet. It is looked
            // up on show, and the !! throws if it is absent.
            val bottomSheet = bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet)!!
            val behavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(bottomSheet)
            // The peek height, taken from ToastUtils.dp(400), is how much of the sheet shows while
            // collapsed.
            behavior.setPeekHeight(ToastUtils.dp(400))
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The whole content is a RegistrationView built on the host activity; activity!! throws
        // when the fragment is detached.
        return RegistrationView(activity!!)
    }

    companion object {
        const val TAG = "registration_dialog"

        fun dismissExisting(fm: FragmentManager): Unit? {
            val fragment = fm.findFragmentByTag(TAG)
            return if (fragment is DialogFragment) {
                fragment.dismiss()
            } else {
                null
            }
        }

        fun newInstance(): RegistrationDialog = RegistrationDialog()
    }
}
