package session

import io.zaltalia.rdr2map.model.User
import io.zaltalia.rdr2map.ui.MapActivity
import io.zaltalia.rdr2map.utils.AppSettings
import store.AppActions
import store.AppStore

object SessionManager {
    /**
     * Keeps the user in the store and its token in AppSettings, then refreshes the activity given.
     */
    fun logIn(activity: MapActivity?, user: User) {
        AppSettings.instance.sessionToken = user.token
        AppStore.store().dispatch(AppActions.SetUser(user))
        activity?.refreshUserPanel()
        activity?.refreshNavigationHeader()
    }
}
