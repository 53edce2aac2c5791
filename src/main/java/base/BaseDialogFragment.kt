/*
 * Gives dialog fragments one subscription container, cleared in onDestroy so its subscriptions end
 * with the fragment.
 */
package base

import androidx.fragment.app.DialogFragment
import io.reactivex.disposables.CompositeDisposable

open class BaseDialogFragment : DialogFragment() {
    val disposables = CompositeDisposable()

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }
}
