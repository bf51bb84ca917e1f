/*
 * Lets the user choose which categories give notifications. Each switch's tag holds a category id.
 * Switches are ticked from the stored list when the view is created, and the ticked ids are
 * written back to preferences when the fragment stops.
 */
package cz.obvaren.ui.settings

import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import cz.obvaren.R
import cz.obvaren.base.BaseFragment
import cz.obvaren.user.Preferences
import org.koin.android.ext.android.inject

class SettingsFilterFragment: BaseFragment() {

    override fun getContentView(): Int = R.layout.fragment_settings_filters

    val prefs: Preferences by inject()

    override fun onWrapInflater(inflater: LayoutInflater): LayoutInflater =
        inflater.cloneInContext(ContextThemeWrapper(inflater.context, R.style.Obvaren_Tinted))

    // Maps each switch's numeric tag (the category id) to the switch
    fun getSwitches(): Map<Int, SwitchCompat> {
        // view!! throws if this runs before the view exists; onStop still runs before the view is
        // destroyed.
        val switchImportant = view!!.findViewById<SwitchCompat>(R.id.switchImportant)
        val switchAndroid = view!!.findViewById<SwitchCompat>(R.id.switchAndroid)
        val switchIos = view!!.findViewById<SwitchCompat>(R.id.switchIos)
        val switchWindows = view!!.findViewById<SwitchCompat>(R.id.switchWindows)
        val switchReview = view!!.findViewById<SwitchCompat>(R.id.switchReview)
        val switchOther = view!!.findViewById<SwitchCompat>(R.id.switchOther)

        // Every tag must parse as an integer or this throws; with duplicate tags only the last
        // switch is kept.
        return arrayListOf(switchImportant, switchAndroid, switchIos, switchWindows, switchReview, switchOther)
            .map { (it.tag as String).toInt() to it }
            .toMap()

    }

    override fun onStop() {
        super.onStop()
        val selectedCategories = arrayListOf<Int>()
        getSwitches().forEach { (category, switch) ->

            if (switch.isChecked) {
                selectedCategories.add(category)
            }

        }
        // The saved list holds only the tag ids of ticked switches, so it is empty when nothing is
        // ticked.
        prefs.notificationCategoriesList = selectedCategories
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val toolbar = this.view!!.findViewById<Toolbar>(R.id.toolbar)
        toolbar?.run {
            setNavigationIcon(R.drawable.general_back)
            setNavigationOnClickListener { activity?.onBackPressed() }

            setTitle(R.string.pref_notifications_enabled)
        }

        val switches = getSwitches()

        // -1 stands for all categories
        if (prefs.notificationCategoriesList.contains(-1)) {
            switches.values.forEach {
                it.isChecked = true
            }
        }

        // Ids with no matching switch are skipped; no switch is unchecked here, so the others keep
        // their layout state.
        prefs.notificationCategoriesList.forEach {
            switches[it]?.isChecked = true
        }
    }
}
