package cz.obvaren

import android.content.Intent
import android.net.Uri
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
        val next = shadowOf(routing).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)
        assertTrue(routing.isFinishing)

        TestApp.standaloneInitAgain()
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        val root = main.window.decorView
        assertTrue(TestApp.waitFor { TestApp.texts(root).any { it.contains("Meteor X") } })
    }
}
