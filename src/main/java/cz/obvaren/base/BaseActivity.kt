package cz.obvaren.base

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import cz.obvaren.theme.ThemeRepository
import org.koin.android.ext.android.inject
import java.util.Calendar

abstract class BaseActivity : AppCompatActivity() {

    val themeRepository: ThemeRepository by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        setNightMode(themeRepository.getTheme())
        super.onCreate(savedInstanceState)
    }

    /**
     * An Intent for the activity of that class name with the given data, or null when the class
     * can't be loaded.
     */
    fun loadIntentOrNull(className: String, data: Uri?): Intent? = try {
        Intent(this, Class.forName(className)).setData(data)
    } catch (e: ClassNotFoundException) {
        null
    }

    /**
     * Applies a theme of ThemeRepository; "auto" is night between the day's sunset and sunrise.
     */
    fun setNightMode(theme: Int, now: Calendar = Calendar.getInstance()) {
        AppCompatDelegate.setDefaultNightMode(
            if (theme == -2147483647) {
                val calculator = themeRepository.calculator
                val day = now.after(calculator.getOfficialSunriseCalendarForDate(now)) &&
                        now.before(calculator.getOfficialSunsetCalendarForDate(now))
                if (day) AppCompatDelegate.MODE_NIGHT_NO else AppCompatDelegate.MODE_NIGHT_YES
            } else {
                theme
            }
        )
    }

    override fun onBackPressed() {
        // The current fragment may handle back itself.
        if (FragmentTransactions.getFragment(this).let { it is BaseFragment && it.onBackPressed() }) return
        super.onBackPressed()
    }
}
