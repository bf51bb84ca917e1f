/*
 * Gives typed access to SharedPreferences, with a default for every key. Setters write through
 * edit().apply(), so a new value can be read back at once while the disk write finishes later.
 */
package cz.obvaren.user

import android.content.SharedPreferences

class Preferences(val prefs: SharedPreferences) {

    val slowInternetOptimization get() = prefs.getBoolean("slowInternetOptimization", true)
    val customTabsAllowed get() = prefs.getBoolean("customTabs", true)

    fun getTurnOffDisplay() = prefs.getBoolean("turnDisplayOff", true)
    fun setTurnOffDisplay(turn: Boolean) = prefs.edit().putBoolean("turnDisplayOff", turn).apply()

    val filtersCount get() = prefs.getInt("filtersCount", 8)
    fun setFiltersCount(count: Int) = prefs.edit().putInt("filtersCount", count).apply()

    /**
     * Categories are stored as one semicolon-joined string. When nothing is stored, the default is
     * the first entry of CATEGORIES_KNOWN. Reading "22;x;4" gives [22, 4] because pieces that are
     * not numbers are dropped. An empty list is saved as "", which reads back as an empty list.
     */
    var notificationCategoriesList: List<Int>
        get() = prefs.getString("notificationCategories", "${CATEGORIES_KNOWN.first()}")!!
        .split(";")
        .mapNotNull { it.toIntOrNull() }

    set(categories) {
        prefs.edit().putString("notificationCategories",
            categories.joinToString(";") { "$it" }).apply()
    }

    /**
     * The stored string is passed back unchanged. "DEF" is only the value used when nothing has
     * been saved.
     */
    var notificationSound: String
        get() = prefs.getString("notificationRingtone", "DEF")!!
        set(sound) = prefs.edit().putString("notificationRingtone", sound).apply()

    val notificationVibrations get() = prefs.getBoolean("enableVibrations", true)
    val notificationLights get() = prefs.getBoolean("enableLedLights", true)
    val notificationNotifyRead get() = prefs.getBoolean("notifyRead", false)

    companion object {
        val CATEGORIES_KNOWN = listOf(17337, 22, 4, 18, 10)
    }
}
