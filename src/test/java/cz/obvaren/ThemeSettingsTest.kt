/*
 * Checks the theme sheet, the automatic day and night switch, the notification settings, a social
 * link with no app to handle it and the sharing of the log, each on a MainActivity started against
 * the local API server. Tests open screens by passing a RoboMenuItem to MainFragment's
 * onOptionsItemSelected, then run the looper until the fragment has a view. Night mode is
 * process-wide AppCompat state. The Before hook therefore empties AppCompat's set of live activity
 * delegates, and the After hook restores follow-system before TestApp.reset clears Koin and
 * snackbars.
 */
package cz.obvaren

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import cz.obvaren.theme.ThemeRepository
import cz.obvaren.ui.MainActivity
import cz.obvaren.ui.MainFragment
import cz.obvaren.ui.settings.SettingsFilterFragment
import cz.obvaren.ui.settings.SettingsFragment
import cz.obvaren.ui.theme.ThemeFragment
import cz.obvaren.ui.view.RadioView
import cz.obvaren.user.Preferences
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.Robolectric
import java.io.File
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class ThemeSettingsTest {

    /**
     * The earlier tests' screens stay alive in this process, and a night mode change would
     * recreate them too: AppCompat forgets them here, as it does screens that are gone.
     */
    @Before
    fun forgetEarlierScreens() {
        (AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates").apply { isAccessible = true }.get(null) as MutableCollection<*>).clear()
    }

    @After
    fun stop() {
        // Left at dark or another mode, the default would carry into every later test in the
        // process.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        TestApp.reset()
    }

    private fun mainFragment(main: MainActivity): MainFragment {
        // The wait's result is not asserted; if the fragment never comes, first throws instead.
        TestApp.waitFor { main.supportFragmentManager.fragments.any { it is MainFragment && it.view != null } }
        return main.supportFragmentManager.fragments.first { it is MainFragment } as MainFragment
    }

    @Test
    fun darkThemeIsAppliedAndKept() {
        val main = TestApp.startMain()
        val fragment = mainFragment(main)
        fragment.onOptionsItemSelected(RoboMenuItem(R.id.action_theme))
        assertTrue(TestApp.waitFor { fragment.childFragmentManager.fragments.any { it is ThemeFragment && it.view != null } })
        val sheet = fragment.childFragmentManager.fragments.first { it is ThemeFragment }
        // Runs the looper for half a second with a condition that never holds, so the sheet's
        // pending work is done before the click.
        TestApp.waitFor(500) { false }
        sheet.requireView().findViewById<RadioView>(R.id.dark).performClick()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        // The choice is stored as well as applied, which the new start below relies on.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, TestApp.get<ThemeRepository>().getTheme())

        // a new start applies the stored theme
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        // NO was set just before, so only this start, applying the stored theme, can bring YES
        // back.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun autoThemeIsNightFromSunsetToSunrise() {
        val main = TestApp.startMain()
        // The repository's calculator gives today's official sunrise and sunset, so the checks
        // hold whatever the clock reads.
        val calculator = TestApp.get<ThemeRepository>().calculator
        fun at(time: Calendar, minutes: Int) = (time.clone() as Calendar).apply { add(Calendar.MINUTE, minutes) }
        val today = Calendar.getInstance()
        val sunset = calculator.getOfficialSunsetCalendarForDate(today)
        val sunrise = calculator.getOfficialSunriseCalendarForDate(today)
        val auto = -2147483647
        // One minute either side of sunset and of sunrise: before sunset or after sunrise is day,
        // and between them is night.
        main.setNightMode(auto, at(sunset, -1))
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
        main.setNightMode(auto, at(sunset, 1))
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        main.setNightMode(auto, at(sunrise, -1))
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        main.setNightMode(auto, at(sunrise, 1))
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
    }

    private fun settings(main: MainActivity): Fragment {
        mainFragment(main).onOptionsItemSelected(RoboMenuItem(R.id.action_settings))
        assertTrue(TestApp.waitFor { main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.any { it is SettingsFragment && it.view != null } })
        return main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.first { it is SettingsFragment }
    }

    @Test
    fun notificationCategoriesAreStoredFromTheSwitches() {
        val main = TestApp.startMain()
        // Stores every known category plus -1, so the summary reads as all categories before any
        // switch changes.
        TestApp.get<Preferences>().notificationCategoriesList = Preferences.CATEGORIES_KNOWN + -1
        val settings = settings(main)
        // the stored sound (none chosen: the default) and the count of chosen categories
        assertTrue(TestApp.waitFor { TestApp.texts(settings.requireView()).containsAll(listOf("Výchozí zvuk", "Všechny kategorie")) })

        TestApp.click(TestApp.viewWithText(settings.requireView(), "Kategorie upozornění")!!)
        assertTrue(TestApp.waitFor { main.supportFragmentManager.fragments.any { it is SettingsFilterFragment && it.view != null } })
        val filters = main.supportFragmentManager.fragments.first { it is SettingsFilterFragment }.requireView()
        // Two switches are turned off; the stored list is then expected to keep -1 and the
        // remaining known ids.
        listOf(R.id.switchAndroid, R.id.switchReview).forEach { filters.findViewById<SwitchCompat>(it).isChecked = false }
        // The stored list is read only after back has removed the filter screen.
        main.onBackPressed()
        assertTrue(TestApp.waitFor { main.supportFragmentManager.fragments.none { it is SettingsFilterFragment } })
        // Compared as a set, so the stored order does not matter.
        assertEquals(setOf(17337, 4, 18, -1), TestApp.get<Preferences>().notificationCategoriesList.toSet())
    }

    @Test
    fun aSocialLinkWithoutItsAppDoesNothing() {
        val main = TestApp.startMain()
        val settings = settings(main)
        val list = settings.requireView().findViewById<RecyclerView>(androidx.preference.R.id.recycler_view)
        // The social links sit at the end of the preference list, so the list scrolls to its last
        // item until the link's view is bound and shown.
        assertTrue(TestApp.waitFor { list.scrollToPosition(list.adapter!!.itemCount - 1); list.findViewById<View>(R.id.facebook)?.isShown == true })
        // no app here handles the link's own scheme
        shadowOf(main.application).checkActivities(true)
        list.findViewById<View>(R.id.facebook).performClick()
        // The settings screen stays resumed, so nothing replaced it.
        assertTrue(settings.isResumed)
    }

    @Test
    fun logIsSentAsAFile() {
        val main = TestApp.startMain()
        val fragment = mainFragment(main)
        // The log file must exist before it can be sent.
        assertTrue(TestApp.waitFor { File(main.filesDir, "log.txt").exists() })
        fragment.onOptionsItemSelected(RoboMenuItem(R.id.action_log))
        val sent = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        // The file goes out as a content URI whose authority is the package name, so the receiving
        // app reads it through a provider, not a file path.
        val stream = sent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", stream.scheme)
        assertEquals(main.packageName, stream.authority)
    }
}
