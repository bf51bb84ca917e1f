/*
 * Checks the app's start paths against the local API server. RoutingActivity hands off to
 * MainActivity, which then shows the home stream, and MainActivity offers a flexible in-app update
 * once its download completes. start makes the server the API target before any activity starts,
 * and stop drops the Koin graph and Material's snackbar state so the next test starts clean.
 */
package cz.obvaren

import android.content.Intent
import android.net.Uri
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.android.play.core.install.model.AppUpdateType
import cz.obvaren.ui.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class StartTest {

    @Before
    fun start() {
        TestApp.useServer()
    }

    @After
    fun stop() = TestApp.reset()

    @Test
    fun routingOpensMainActivityWithTheStream() {
        val routing = Robolectric.buildActivity(RoutingActivity::class.java).setup().get()
        // Routing only forwards: the intent it started is captured and later used to build
        // MainActivity, and routing finishes itself.
        val next = shadowOf(routing).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)
        assertTrue(routing.isFinishing)

        // Initialises the standalone graph again, since reset stopped Koin after any earlier test
        // in this process.
        TestApp.standaloneInitAgain()
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        assertTrue(TestApp.streamShown(main))
        assertTrue(TestApp.texts(main.window.decorView).any { it.contains("Meteor X") })
    }

    @Test
    fun aDownloadedUpdateIsOfferedForInstall() {
        TestApp.standaloneInitAgain()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        // the store's side of the flexible update, as the start asks for it when one is available
        val store = FakeAppUpdateManager(main).apply { setUpdateAvailable(2) }
        // Swapped in before pause and resume, so the update check on resume reaches the fake,
        // which offers version code 2.
        main.appUpdate = store
        controller.pause().resume()
        // The fake needs a started flow before the acceptance and download steps it simulates.
        store.startUpdateFlowForResult(store.appUpdateInfo.result, AppUpdateType.FLEXIBLE, main, 1)
        store.userAcceptsUpdate()
        store.downloadStarts()
        store.downloadCompletes()

        var snackbar: android.view.View? = null
        assertTrue(TestApp.waitFor { snackbar = TestApp.snackbar(main.window.decorView); snackbar != null })
        assertTrue(TestApp.texts(snackbar!!).contains(main.getString(R.string.update_downloaded)))
        // The action is expected to call completeUpdate, which the fake records as its install
        // splash being shown.
        snackbar!!.findViewById<android.view.View>(com.google.android.material.R.id.snackbar_action).performClick()
        assertTrue(store.isInstallSplashScreenVisible)
    }
}
