package base

import androidx.appcompat.app.AppCompatActivity
import io.reactivex.disposables.CompositeDisposable

/**
 * Holds the activity's subscriptions under both names; they are disposed when it is destroyed.
 */
open class BaseActivity : AppCompatActivity() {
    val compositeDisposable = CompositeDisposable()
    val disposables = compositeDisposable

    override fun onDestroy() {
        compositeDisposable.clear()
        super.onDestroy()
    }
}
