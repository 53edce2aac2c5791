package session

import api.AppApi
import config.AppConfig
import io.zaltalia.rdr2map.model.User
import io.zaltalia.rdr2map.ui.MapActivity
import io.zaltalia.rdr2map.utils.AppSettings
import io.zaltalia.rdr2map.utils.applySchedulers
import store.AppActions
import store.AppStore
import timber.log.Timber

object SessionManager {
    /**
     * Keeps the user in the store and its token in AppSettings, then refreshes the activity given;
     * the user's notes, presets and progress come with the game data, loaded again with the token.
     */
    fun logIn(activity: MapActivity?, user: User) {
        AppSettings.instance.sessionToken = user.token
        AppStore.store().dispatch(AppActions.SetUser(user))
        activity?.refreshUserPanel()
        activity?.refreshNavigationHeader()
        AppApi.get().gameData(AppConfig.get().gameId, null).applySchedulers().subscribe({ game ->
            val state = AppStore.store().state
            AppStore.mapRepository().saveMaps(game, state.maps, state.map.regionId!!)
            activity?.refreshUserPanel()
            activity?.refreshNavigationView()
        }, { Timber.w(it) })
    }
}
