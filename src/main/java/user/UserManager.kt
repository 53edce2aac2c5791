package user

import api.AppApi
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.zaltalia.rdr2map.model.User
import io.zaltalia.rdr2map.utils.AppSettings
import store.AppActions
import store.AppStore
import timber.log.Timber

/**
 * The session: the signed-in user lives in the store, its token in AppSettings, so a restart keeps
 * the token and refresh() loads the user again.
 */
class UserManager private constructor() {
    val currentUser: User?
        get() = AppStore.store().state.account.user

    fun isGuest(): Boolean = AppSettings.instance.sessionToken == null

    fun isSignedIn(): Boolean = currentUser != null

    fun isLoggedIn(): Boolean = isSignedIn()

    fun needsRefresh(): Boolean = !isGuest() && currentUser == null

    fun refresh() {
        AppApi.get().user()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ AppStore.store().dispatch(AppActions.SetUser(it)) }, { Timber.w(it) })
    }

    /**
     * Drops the loaded user but keeps the token, so the next start loads it afresh.
     */
    fun invalidate() = AppStore.store().dispatch(AppActions.SetUser(null))

    fun login(username: String, password: String): Single<User> = AppApi.get().login(username, password)

    fun userId(): Int = AppStore.store().state.user.id

    companion object {
        private val manager = UserManager()

        fun get(): UserManager = manager

        fun instance(): UserManager = manager
    }
}
