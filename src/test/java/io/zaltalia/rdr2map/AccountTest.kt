/*
 * Robolectric tests that drive MapActivity through login, registration, purchase handling and
 * progress reset. They check the store, AppSettings, views, toasts and dialogs. Before each test
 * the user is removed from the store, then the map is launched with launchMap. Results arrive
 * asynchronously, so the tests poll with waitUntil. The getters at the top read the latest state,
 * toast and dialog on every access.
 */
package io.zaltalia.rdr2map

import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.drawerlayout.widget.DrawerLayout
import api.AppApi
import app.map.dialog.RegistrationDialog
import com.android.billingclient.api.Purchase
import com.google.android.gms.maps.SupportMapFragment
import io.zaltalia.rdr2map.ui.MapActivity
import io.zaltalia.rdr2map.ui.view.RegistrationView
import io.zaltalia.rdr2map.ui.view.UserPanelView
import io.zaltalia.rdr2map.utils.AppSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import store.AppStore
import user.UserManager
import java.time.Duration

/** The account on the map screen: log in, register, upgrade to PRO and reset progress. */
@RunWith(RobolectricTestRunner::class)
class AccountTest : AppTest() {
    private val user get() = AppStore.store().state.account.user
    private val found get() = AppStore.store().state.account.foundIds
    private val toast get() = ShadowToast.getTextOfLatestToast()
    private val dialog get() = ShadowDialog.getLatestDialog() as? AlertDialog

    /**
     * Clears only the store's user, not the token in AppSettings, so tests that need a guest or a
     * known account set the token themselves.
     */
    @Before
    fun signOut() = UserManager.get().invalidate()

    @Test
    fun logIn() {
        // No token, so the map launches as a guest.
        AppSettings.instance.sessionToken = null
        val map = launchMap().get()
        val panel = map.findViewById<UserPanelView>(R.id.user_panel)
        fun logIn(password: String) {
            panel.usernameInput.setText("arthur")
            panel.passwordInput.setText(password)
            panel.loginButton.performClick()
        }
        // A wrong password must show the error toast and leave no user in the store.
        logIn("wrong")
        waitUntil { toast == "Incorrect login details" }
        assertNull(user)
        logIn("outlaw1899")
        waitUntil { user?.username == "arthur" }
        // Logging in must save the user's token to AppSettings.
        assertEquals(user!!.token, AppSettings.instance.sessionToken)
        assertEquals(View.VISIBLE, panel.loggedInView.visibility)
        // The counts arrive with the game data loaded after login, so the test waits for them: one
        // note and three found locations for this account.
        waitUntil { panel.showNotesButton.text == "Notes (1)" }
        assertEquals("Found locations (3)", panel.toggleFoundLocationsButton.text)
        (map.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { googleMap ->
            assertTrue(googleMap.markers.any { it.title == "Camp spot" })
        }
    }

    @Test
    fun register() {
        val map = launchMap().get()
        map.findViewById<View>(R.id.nav_register_button).performClick()
        // Lets the dialog fragment transaction run before the fragment is looked up.
        idle()
        val form = map.supportFragmentManager.findFragmentByTag(RegistrationDialog.TAG)!!.view as RegistrationView
        fun register(name: String) {
            form.usernameInput.setText(name)
            form.emailInput.setText("$name@example.org")
            form.passwordInput.setText("saddle-up")
            form.registerButton.performClick()
        }
        register("arthur")
        // A taken name is shown as the username field's error.
        waitUntil { form.usernameInput.error == "Username is already taken" }
        register("sadie")
        waitUntil { user?.username == "sadie" }
        // After a successful registration the dialog has been removed.
        assertNull(map.supportFragmentManager.findFragmentByTag(RegistrationDialog.TAG))
        val drawer = map.findViewById<DrawerLayout>(R.id.drawer_layout)
        // The drawer animates, so each pass advances the main looper by 50 ms and settles the
        // scroll until the right drawer is open.
        waitUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            drawer.computeScroll()
            drawer.isDrawerOpen(Gravity.RIGHT)
        }
    }

    /**
     * Builds a Purchase from JSON; below, state 4 must lead to the pending toast and state 1 to
     * the completed path.
     */
    private fun purchase(state: Int) = Purchase(
        """{"orderId":"GPA.1","productId":"pro_upgrade","purchaseTime":1,"purchaseState":$state,"purchaseToken":"token-1"}""", "signature")

    @Test
    fun upgradeToPro() {
        val map = launchMap().get()
        // Here startPurchase must only show the not-ready toast.
        map.startPurchase()
        assertEquals("Billing service not ready, please try again", toast)
        map.handlePurchase(purchase(4))
        assertEquals("Purchase is pending. You'll be upgraded once payment is complete.", toast)
        // The test expects a non-cancelable dialog with a Retry button, and clicking Retry must
        // bring up a new dialog.
        map.handlePurchase(purchase(1))
        waitUntil { dialog?.isShowing == true }
        val refused = dialog!!
        assertFalse(shadowOf(refused).isCancelable)
        refused.getButton(AlertDialog.BUTTON_POSITIVE).run {
            assertEquals("Retry", text)
            performClick()
        }
        waitUntil { dialog !== refused && dialog?.isShowing == true }
    }

    @Test
    fun resetProgress() {
        // A known token, so the launch loads that user and its found locations.
        AppSettings.instance.sessionToken = "arthur-token"
        val panel = launchMap().get().findViewById<UserPanelView>(R.id.user_panel)
        val rows = panel.recyclerView
        fun row(title: String) = (0 until rows.childCount).map(rows::getChildAt).first { it.findViewById<TextView>(R.id.progress_title).text == title }
        // Waits for the store's found ids and the user, then checks the button count and the
        // server's found ids with a blocking gameData call.
        fun check(ids: Set<Int>, server: Set<Int>) {
            waitUntil { found == ids && user != null }
            assertEquals("Found locations (${ids.size})", panel.toggleFoundLocationsButton.text)
            assertEquals(server, AppApi.get().gameData(1, null).blockingGet().foundLocationIds.toSet())
        }
        // The server also has 10, which is not on this map, so the store keeps only 1, 6 and 7.
        check(setOf(1, 6, 7), setOf(1, 6, 7, 10))
        // Resetting the Dinosaur Bones row clears 6 and 7 both in the store and on the server.
        row("Dinosaur Bones").findViewById<View>(R.id.progress_reset_button).performClick()
        check(setOf(1), setOf(1, 10))
        // Scrolls so the footer row is laid out before it is searched for.
        rows.scrollToPosition(3)
        idle()
        // Confirming the footer's dialog clears everything, including 10 on the server.
        row("Reset all progress").performClick()
        dialog!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        check(emptySet(), emptySet())
    }
}
