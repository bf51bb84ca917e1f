/*
 * Builds the app's notification settings screen from an XML preference resource and wires three
 * entries: one opens the system notification settings for this package, one launches the system
 * ringtone picker, and one replaces the root fragment with SettingsFilterFragment. The chosen
 * sound lives in Preferences.notificationSound, which is read when the screen is built and again
 * on each click, and written back in onActivityResult when the picker returns under RC_SOUND. The
 * filter entry's summary is recomputed from the stored category list in onCreatePreferences and on
 * every onResume, so it follows the list after returning from another screen.
 */
package cz.obvaren.ui.settings

import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import cz.obvaren.R
import cz.obvaren.base.FragmentTransactions
import cz.obvaren.firebase.Analytics
import cz.obvaren.user.Preferences
import org.koin.android.ext.android.inject

class SettingsFragment : PreferenceFragmentCompat() {
    val prefs: Preferences by inject()

    private val analytics : Analytics by inject()

    /**
     * Does nothing if the notifications-enabled key is absent from the inflated hierarchy; it only
     * reassigns listener and summary, so the repeated calls from onCreatePreferences and onResume
     * are harmless.
     */
    fun initFilters() {
        val filtersPref =
            findPreference<Preference>(getString(R.string.pref_notifications_enabled_key))
        filtersPref?.let { pref ->
            pref.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                with(FragmentTransactions) {
                    replaceRootFragment(
                        this@SettingsFragment, SettingsFilterFragment()
                    )
                }
                true
            }
            val categories = prefs.notificationCategoriesList

            // -1 marks "all categories"
            pref.summary = if (categories.contains(-1) || categories.size == Preferences.CATEGORIES_KNOWN.size + 1) {
                getString(R.string.pref_notifications_enabled_all)
            } else if (categories.isEmpty()) {
                getString(R.string.pref_notifications_enabled_none)
            } else {
                // The count serves both as the plural quantity and as the format argument.
                pref.context.resources.getQuantityString(
                    R.plurals.pref_notifications_enabled_amount,
                    categories.size,
                    categories.size
                )
            }
        }
    }

    /**
     * A result without an Intent changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == RC_SOUND && data != null) {
            val soundName = findPreference<Preference>(getString(R.string.pref_notifications_sound_key))!!
            val uri = data.getParcelableExtra<Uri>(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)
            // A null picked URI is the picker's silent choice, stored as an empty string.
            if (uri != null) {
                prefs.notificationSound = uri.toString()
                val ringTone = RingtoneManager.getRingtone(requireContext(), uri)
                // getRingtone can return null, in which case the summary falls back to the silent
                // text.
                soundName.summary =
                    ringTone?.getTitle(requireContext()) ?: getString(R.string.pref_notifications_sound_silent)
            } else {
                prefs.notificationSound = ""
                soundName.summary = getString(R.string.pref_notifications_sound_silent)
            }
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.settings, rootKey)
        val notificationSettings =
            findPreference<Preference>(getString(R.string.pref_notifications_system_key))
        notificationSettings?.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, requireContext().packageName)
            startActivity(intent)
            true
        }
        val soundNamePreference = findPreference<Preference>(getString(R.string.pref_notifications_sound_key))
        soundNamePreference?.let { pref ->
            val useDefaultSound = if (prefs.notificationSound != "DEF") prefs.notificationSound.contains(requireContext().packageName) else true
            // Points to the bundled raw notification sound by its resource id.
            val defaultUri = Uri.parse("android.resource://" + requireContext().packageName + "/" + R.raw.notification)
            val currentUri = if (!useDefaultSound) {
                Uri.parse(prefs.notificationSound)
            } else defaultUri

            pref.summary = if (useDefaultSound) {
                getString(R.string.pref_notifications_sound_defaut)
            } else {
                RingtoneManager.getRingtone(requireContext(), currentUri)?.getTitle(requireContext()) ?: getString(R.string.pref_notifications_sound_silent)
            }
            pref.setOnPreferenceClickListener {
                // Recomputed on each click rather than reusing the values above, because
                // onActivityResult may have changed notificationSound since the screen was built.
                val useDefaultSoundClick = if (prefs.notificationSound != "DEF") prefs.notificationSound.contains(
                    requireContext().packageName
                ) else true
                val defaultUriClick = Uri.parse("android.resource://" + requireContext().packageName + "/" + R.raw.notification)
                val currentUriClick = if (!useDefaultSoundClick) {
                    Uri.parse(prefs.notificationSound)
                } else defaultUriClick

                val intent = Intent(RingtoneManager.ACTION_RINGTONE_PICKER)
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION)
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true)
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true)
                // The picker lists the bundled sound as its default row and preselects the current
                // choice.
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, defaultUriClick)
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, currentUriClick)

                startActivityForResult(intent, RC_SOUND)
                true
            }
        }
        initFilters()
    }

    companion object {
        /**
         * Ties the picker launch to its result in onActivityResult.
         */
        const val RC_SOUND = 12
    }

    override fun onResume() {
        super.onResume()
        initFilters()
        // Analytics
        activity?.let { analytics.setScreen(it, "SettingsFragment") }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
