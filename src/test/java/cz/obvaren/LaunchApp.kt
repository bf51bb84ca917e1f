package cz.obvaren

import android.graphics.Bitmap
import android.graphics.Canvas
import cz.obvaren.ui.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import java.io.File

/**
 * The app's start on this machine (README): the stand-in server, then RoutingActivity from the
 * launcher with DtApp, the home stream loaded, its texts printed and a screenshot written to
 * app/target/screenshot.png. Not part of the test run; `mvn test -Dtest=LaunchApp` runs it, and
 * `-Dqualifiers=+night` draws it in the dark theme.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class LaunchApp {

    @Test
    fun launch() {
        // -Dqualifiers=+night draws the dark theme
        System.getProperty("qualifiers")?.let { RuntimeEnvironment.setQualifiers(it) }
        TestApp.useServer()
        println("Stand-in API server: ${TestApp.server.url()}")
        val routing = Robolectric.buildActivity(RoutingActivity::class.java).setup().get()
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(routing).nextStartedActivity).setup().get()
        val root = main.window.decorView
        TestApp.waitFor { TestApp.texts(root).size > 8 }
        TestApp.waitFor(2_000) { false }
        TestApp.texts(root).forEach { println(it) }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screenshot.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: app/target/screenshot.png")
        TestApp.reset()
    }
}
