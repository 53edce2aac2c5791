/*
 * Runs SplashScreenActivity against ApiStub and against failing servers. A normal launch reaches
 * the map as a guest, and again with a saved map id and session token. The error paths point
 * AppConfig at a host that cannot resolve and at a local HttpServer with a bare JSON reply, then
 * retry and check an account that is sent to age verification.
 */
package io.zaltalia.rdr2map

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.sun.net.httpserver.HttpServer
import io.zaltalia.rdr2map.ui.SplashScreenActivity
import io.zaltalia.rdr2map.utils.AppSettings
import mapconfig.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import store.AppStore
import user.UserManager
import java.net.InetAddress
import java.net.InetSocketAddress

/** The splash: loading to the map screen, its errors and the retry. */
@RunWith(RobolectricTestRunner::class)
class SplashTest : AppTest() {
    private val state get() = AppStore.store().state

    @Before
    fun signOut() = UserManager.get().invalidate()

    @Test
    fun guestAndSignedInUserReachTheMap() {
        assertEquals(View.VISIBLE, launchMap().get().findViewById<View>(R.id.map).visibility)
        // A guest lands on region 1 with both tag filters on.
        assertEquals(1, state.map.regionId)
        assertEquals(mapOf("collectible" to true, "story" to true), state.map.tagFilters)
        // The next launch reads these saved settings, so it opens map 2 with arthur signed in.
        AppSettings.instance.selectedMapId = 2
        AppSettings.instance.sessionToken = "arthur-token"
        launchMap()
        waitUntil { state.account.user?.username == "arthur" }
        assertEquals(2, state.map.regionId)
    }

    private fun splash(url: String): ActivityController<SplashScreenActivity> {
        // Replaces the app's config before the splash is built, so that splash's requests go to
        // url.
        AppConfig.set(AppConfig(1, "pro_upgrade", apiBaseUrl = url))
        return Robolectric.buildActivity(SplashScreenActivity::class.java).setup()
    }

    private fun SplashScreenActivity.shows(error: String) {
        val text = findViewById<TextView>(R.id.error_text_view)
        // The error view appears only once the failed request returns, so the helper polls; on
        // error the logo hides and the website button shows.
        waitUntil { text.visibility == View.VISIBLE }
        assertEquals(error, text.text.toString())
        assertEquals(View.VISIBLE, findViewById<View>(R.id.visit_website_button).visibility)
        assertEquals(View.GONE, findViewById<View>(R.id.logo_image_view).visibility)
    }

    @Test
    fun errorsAndRetry() {
        // The .invalid top-level domain is reserved and does not resolve, so the request fails
        // without any network.
        val offline = splash("http://nowhere.invalid")
        offline.get().run {
            shows(getString(R.string.error_cannot_reach_zaltalia_server))
            // Pointing AppConfig back at ApiStub and tapping the error text retries: the logo
            // shows again, and launchMap then confirms the retry reaches the map.
            AppConfig.set(AppConfig(1, "pro_upgrade", apiBaseUrl = api.url()))
            findViewById<View>(R.id.error_text_view).performClick()
            assertEquals(View.VISIBLE, findViewById<View>(R.id.logo_image_view).visibility)
        }
        launchMap(offline)
        // A loopback server on a free port answers every /api/ request with the same small JSON
        // object, status 200 and a fixed length.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/api/") {
            val body = """{"id":1,"title":"Empty"}""".toByteArray()
            it.sendResponseHeaders(200, body.size.toLong())
            it.responseBody.use { out -> out.write(body) }
        }
        server.start()
        try {
            splash("http://${server.address.address.hostAddress}:${server.address.port}").get().run { shows(getString(R.string.error_no_maps_found)) }
        } finally {
            // Stopped in finally so the port is freed even when the assertion fails.
            server.stop(0)
        }
        AppSettings.instance.sessionToken = "kid-token"
        val kid = splash(api.url()).get()
        // For kid the error view shows empty text, and the splash starts an ACTION_VIEW for the
        // API's age-verification page.
        kid.shows("")
        waitUntil { state.account.user?.username == "kid" }
        val intent = shadowOf(kid).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "${api.url()}/age-verification", intent.action to intent.dataString)
    }
}
