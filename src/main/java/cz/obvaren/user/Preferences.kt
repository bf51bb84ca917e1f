package cz.obvaren.user

import android.content.SharedPreferences

class Preferences(private val prefs: SharedPreferences) {

    fun getSlowInternetOptimization() = prefs.getBoolean("slowInternetOptimization", true)
    fun getCustomTabsAllowed() = prefs.getBoolean("customTabs", true)

    fun getTurnOffDisplay() = prefs.getBoolean("turnDisplayOff", true)
    fun setTurnOffDisplay(turn: Boolean) = prefs.edit().putBoolean("turnDisplayOff", turn).apply()

    fun getFiltersCount() = prefs.getInt("filtersCount", 8)
    fun setFiltersCount(count: Int) = prefs.edit().putInt("filtersCount", count).apply()

    /**
     * Stored as ids joined by ";", e.g. "22;4" reads back as [22, 4]. Entries that are not
     * integers are dropped. With nothing stored, only the first known category is returned.
     */
    fun getNotificationCategoriesList(): List<Int> = prefs.getString("notificationCategories", "${CATEGORIES_KNOWN.first()}")!!
        .split(";")
        .mapNotNull { it.toIntOrNull() }

    /**
     * Writes the format that getNotificationCategoriesList reads; order and duplicates are kept as
     * given.
     */
    fun setNotificationCategoriesList(categories: List<Int>) {
        prefs.edit().putString("notificationCategories",
            categories.joinToString(";") { "$it" }).apply()
    }

    fun getNotificationSound(): String = prefs.getString("notificationRingtone", "DEF")!!
    fun setNotificationSound(sound: String) = prefs.edit().putString("notificationRingtone", sound).apply()

    fun getNotificationVibrations() = prefs.getBoolean("enableVibrations", true)
    fun getNotificationLights() = prefs.getBoolean("enableLedLights", true)
    fun getNotificationNotifyRead() = prefs.getBoolean("notifyRead", false)

    companion object {
        val CATEGORIES_KNOWN = listOf(17337, 22, 4, 18, 10)
    }
}
