/*
 * Shows a logo while deciding whether the map screen can open at once or game data must be fetched
 * first. On each start it either goes straight to the map activity or runs LoadSplashDataUseCase
 * on Rx schedulers. That subscription is held in the shared disposables and dropped on stop.
 * Fetched maps are wrapped as RemoteMapInfo, saved, and one is selected; map config and tag
 * filters are set, then the map activity starts. A failure swaps the logo for a tappable error
 * message and a website button, while a reCAPTCHA failure instead fetches a SafetyNet token and
 * reruns the load with it.
 */
package io.zaltalia.rdr2map.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import base.BaseActivity
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GooglePlayServicesUtil
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapsSdkInitializedCallback
import com.google.android.gms.safetynet.SafetyNet
import com.google.android.gms.safetynet.SafetyNetApi
import com.google.android.gms.tasks.Task
import config.MapConfigStore
import io.zaltalia.rdr2map.App
import io.zaltalia.rdr2map.R
import io.zaltalia.rdr2map.domain.AgeVerificationUseCase
import io.zaltalia.rdr2map.domain.LoadSplashDataUseCase
import io.zaltalia.rdr2map.model.GameData
import io.zaltalia.rdr2map.model.TagFilters
import io.zaltalia.rdr2map.utils.Analytics
import io.zaltalia.rdr2map.utils.AppSettings
import io.zaltalia.rdr2map.utils.FilterState
import io.zaltalia.rdr2map.utils.MapManager
import io.zaltalia.rdr2map.utils.Navigation
import io.zaltalia.rdr2map.utils.NoFilter
import io.zaltalia.rdr2map.utils.ToastUtils
import io.zaltalia.rdr2map.utils.UserSession
import io.zaltalia.rdr2map.utils.applySchedulers
import io.reactivex.rxkotlin.addTo
import mapconfig.RemoteMapInfo
import store.AppActions
import store.AppStore
import timber.log.Timber
import user.UserManager
import java.net.UnknownHostException

@SuppressLint("CustomSplashScreen")
class SplashScreenActivity : BaseActivity(), OnMapsSdkInitializedCallback {

    /**
     * startLoading and showError toggle these so that either the logo or the error text with its
     * button is visible.
     */
    private lateinit var logoView: View
    private lateinit var errorView: TextView
    private lateinit var visitWebsiteButton: TextView
    /**
     * Assigned in onCreate, which runs before onStart reads it.
     */
    lateinit var userManager: UserManager

    companion object {
        /**
         * Because createIntent clears the task, the splash becomes the only activity in it.
         */
        fun start(activity: Activity) {
            activity.startActivity(createIntent(activity))
        }

        fun createIntent(activity: Activity): Intent {
            return Intent(activity, SplashScreenActivity::class.java).apply {
                // CLEAR_TASK with NEW_TASK removes the task's existing activities, so Back cannot
                // return to screens opened before the splash.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)

        logoView = findViewById(R.id.logo_image_view)
        errorView = findViewById(R.id.error_text_view)
        visitWebsiteButton = findViewById(R.id.visit_website_button)

        // A missing or outdated Play Services install only shows its resolution dialog; setup
        // below continues either way.
        val statusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this)
        if (statusCode != ConnectionResult.SUCCESS) {
            val dialog = GooglePlayServicesUtil.getErrorDialog(statusCode, this, 10)
            dialog?.show()
        }

        userManager = UserManager.get()

        // The Maps SDK is initialized with the legacy renderer only while map config is not yet
        // loaded, and the outcome is reported to onMapsSdkInitialized.
        if (!MapConfigStore.instance.isLoaded) {
            MapsInitializer.initialize(App.appContext, MapsInitializer.Renderer.LEGACY, this)
        }

        // Tapping the error text retries through startLoading, which first restores the loading
        // views.
        errorView.setOnClickListener { startLoading() }

        visitWebsiteButton.setOnClickListener { Navigation.openWebsite(this) }

        Analytics.setup()
    }

    /**
     * Only logs the active renderer; nothing else reads it.
     */
    override fun onMapsSdkInitialized(renderer: MapsInitializer.Renderer) {
        when (renderer) {
            MapsInitializer.Renderer.LATEST -> Timber.d("The latest version of the renderer is used.")
            MapsInitializer.Renderer.LEGACY -> Timber.d("The legacy version of the renderer is used.")
        }
    }

    override fun onStart() {
        super.onStart()
        if (!MapConfigStore.instance.isLoaded) {
            MapsInitializer.initialize(App.appContext, MapsInitializer.Renderer.LEGACY, this)
        }
        // Runs on every start, so returning to this screen re-checks state and may fetch again.
        startLoading()

        // Guests never refresh; other users refresh only when needsRefresh reports it, alongside
        // the load.
        if (!userManager.isGuest() && userManager.needsRefresh()) {
            userManager.refresh()
        }
    }

    override fun onStop() {
        super.onStop()
        // Clearing cancels an in-flight load so its callbacks cannot reach the views after stop;
        // the next onStart begins a new one.
        disposables.clear()
    }

    private fun startLoading() {
        logoView.visibility = View.VISIBLE
        errorView.visibility = View.GONE
        visitWebsiteButton.visibility = View.GONE
        // The fast path needs all three: a selected map, a signed-in user and a ready store;
        // otherwise the data is fetched.
        if (MapManager.hasSelection() && UserManager.get().isSignedIn() && AppStore.isReady()) {
            navigateToMain()
        } else {
            loadSplashData()
        }
    }

    /**
     * The token is null on a normal attempt and set only when verifyRecaptcha retries; the result
     * pair is destructured into game data and filter state.
     */
    fun loadSplashData(recaptchaToken: String? = null) {
        LoadSplashDataUseCase.execute(recaptchaToken)
            .applySchedulers()
            .subscribe(
                { (game, tagFilters) -> handleSplashData(game, tagFilters) },
                { showError(it) },
            )
            .addTo(disposables)
    }

    private fun handleSplashData(
        gameData: GameData,
        filterState: FilterState,
    ) {
        val maps = gameData.maps
            .map {
                RemoteMapInfo(
                    it.id,
                    it.title,
                    it.url,
                    it.free,
                    it.trial,
                    it.isPremium,
                    it,
                )
            }

        // Prefer the previously selected map, falling back to the first one
        val selectedMap: RemoteMapInfo = if (AppSettings.instance.hasSelectedMap) {
            // Example: saved id 7 with maps of ids 3 and 7 selects 7; if 7 is gone, map 3, the
            // first, is used.
            val id = AppSettings.instance.selectedMapId
            maps.firstOrNull { it.id == id } ?: maps[0]
        } else {
            maps[0]
        }

        // The selected id is saved with the list before the manager switches to it.
        AppStore.mapRepository().saveMaps(gameData, maps, selectedMap.id)
        MapManager.select(selectedMap)

        // Config is built from game data only once; later loads keep the existing config.
        if (!MapConfigStore.instance.isLoaded) {
            MapConfigStore.instance.load(gameData)
        }

        val rendererMode = MapConfigStore.instance.rendererMode()
        // Tag filters reach the store only in renderer mode 1 with a real filter state; the filter
        // map's keys are passed as the second argument.
        if (rendererMode == 1 && filterState != NoFilter) {
            (filterState.value!! as TagFilters).filterMap.let { filterMap ->
                AppStore.store().dispatch(
                    AppActions.SetTagFilters(
                        filterMap,
                        filterMap.keys,
                    ),
                )
            }
        }

        navigateToMain()
    }

    fun showError(throwable: Throwable) {
        Timber.e(throwable)

        // No message is shown here; verification runs and its token triggers a fresh
        // loadSplashData.
        if (throwable is LoadSplashDataUseCase.RecaptchaRequiredError) {
            verifyRecaptcha()
            return
        }

        // The first matching type chooses the message.
        if (throwable is NoMapsFoundException) {
            errorView.setText(R.string.error_no_maps_found)
        } else if (throwable is ApiException) {
            errorView.setText(R.string.error_cannot_get_maps_list)
        } else if (throwable is UnknownHostException) {
            errorView.setText(R.string.error_cannot_reach_zaltalia_server)
        } else if (throwable is AgeVerificationUseCase.AgeVerificationRequiredException) {
            // The age check opens its own screen and blanks the text, yet the error view and
            // website button below are still shown.
            Navigation.openAgeVerification(this)
            errorView.text = ""
        } else {
            errorView.setText(R.string.error_generic_load_message)
        }
        logoView.visibility = View.GONE
        errorView.visibility = View.VISIBLE
        visitWebsiteButton.visibility = View.VISIBLE
    }

    fun navigateToMain() {
        // The session gets the store's user id before it starts, and the destination intent comes
        // from MapConfigStore.
        UserSession.setUserId(AppStore.store().state.user.id)
        UserSession.start()
        startActivity(MapConfigStore.instance.mapIntent(this))
    }

    fun verifyRecaptcha() {
        val client = SafetyNet.getClient(this)
        val response: Task<SafetyNetApi.RecaptchaTokenResponse> =
            client.verifyWithRecaptcha("YOUR_RECAPTCHA_SITE_KEY")
        // Both listeners are bound to this activity, so the Tasks API drops them when it stops.
        response
            .addOnSuccessListener(this /* Activity */) { tokenResponse ->
                loadSplashData(tokenResponse.tokenResult)
            }
            .addOnFailureListener(this /* Activity */) {
                // Both branches log and fall through to showError; only an ApiException also shows
                // a toast and logs its status code name.
                if (it is ApiException) {
                    // An error occurred when communicating with the
                    // reCAPTCHA service. Refer to the status code to
                    // handle the error appropriately.
                    ToastUtils.show(this, "Recaptcha verification failed")
                    Timber.e("Recaptcha Error: " + CommonStatusCodes.getStatusCodeString(it.statusCode))
                    showError(it)
                } else {
                    // A different, unknown type of error occurred.
                    Timber.e("Recaptcha Error: " + it.message)
                    showError(it)
                }
            }
    }
}
