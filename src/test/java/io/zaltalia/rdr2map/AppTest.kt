package io.zaltalia.rdr2map

import ApiStub
import android.content.Intent
import android.os.Looper
import io.zaltalia.rdr2map.ui.MapActivity
import io.zaltalia.rdr2map.ui.SplashScreenActivity
import org.junit.AfterClass
import org.junit.BeforeClass
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Base of the app's tests: one API stand-in per test class on 127.0.0.1, which App is pointed at,
 * and waits that let the app's io threads and main looper run.
 */
abstract class AppTest {
    companion object {
        lateinit var api: ApiStub

        @JvmStatic
        @BeforeClass
        fun startApi() {
            api = ApiStub.start(0)
            System.setProperty(App.API_BASE_URL_PROPERTY, api.url())
        }

        @JvmStatic
        @AfterClass
        fun stopApi() = api.stop()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }

    /**
     * Starts the app at its launcher and, once the splash asks for the map screen, starts that.
     */
    fun launchMap(splash: ActivityController<SplashScreenActivity> = Robolectric.buildActivity(SplashScreenActivity::class.java).setup()): ActivityController<MapActivity> {
        var intent: Intent? = null
        waitUntil {
            intent = shadowOf(splash.get()).nextStartedActivity
            intent?.component?.className == MapActivity::class.java.name
        }
        return Robolectric.buildActivity(MapActivity::class.java, intent).setup()
    }
}
