/*
 * Stores the app's chosen theme mode as an int under the "app_theme" key of the wrapped
 * Preferences. When nothing has been saved, it falls back to a default that depends on the
 * platform version.
 */
package cz.obvaren.theme

import android.annotation.SuppressLint
import android.os.Build
import androidx.appcompat.app.AppCompatDelegate
import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator
import com.luckycatlabs.sunrisesunset.dto.Location
import cz.obvaren.user.Preferences

class ThemeRepository(
    val prefs: Preferences
) {

    companion object {
        @JvmField
        val DEFAULT_THEME = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        } else {
            -2147483647
        }
    }

    val location = Location(50.107025, 14.397764)
    val calculator = SunriseSunsetCalculator(location, "Europe/Berlin")


    /**
     * -1 means no saved theme. A stored 2 is returned as 2, while a missing key returns
     * defaultTheme.
     */
    fun getTheme(defaultTheme: Int = DEFAULT_THEME) =
        if (prefs.prefs.getInt("app_theme", -1) != -1) {
            prefs.prefs.getInt("app_theme", -1)
        } else {
            defaultTheme
        }


    @SuppressLint("ApplySharedPref")
    fun setTheme(theme: Int) = prefs.prefs.edit()
        .putInt("app_theme", theme)
        .apply()
}
