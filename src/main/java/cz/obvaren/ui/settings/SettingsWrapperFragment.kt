/*
 * Hosts SettingsFragment in a layout with a toolbar and supplies the layout and navigation bar
 * colors through BaseFragment overrides. The inner fragment is added to R.id.settingsContainer
 * through the child fragment manager only on first creation, because after recreation the manager
 * restores it and adding again would stack a second copy. The toolbar's back icon forwards to the
 * activity's back handling.
 */
package cz.obvaren.ui.settings

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.commit
import cz.obvaren.R
import cz.obvaren.base.BaseFragment

class SettingsWrapperFragment : BaseFragment() {

    override fun getContentView(): Int {
        return R.layout.fragment_settings
    }

    override fun getNavigationBarColor(): Int? {
        return ContextCompat.getColor(requireContext(), R.color.colorFullscreenBackground)
    }

    override fun getNavigationBarDividerColor(): Int? {
        return ContextCompat.getColor(requireContext(), R.color.black20alpha)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if(savedInstanceState == null) {
            childFragmentManager.commit {
                add(R.id.settingsContainer, SettingsFragment())
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the layout has no R.id.toolbar, the lookup yields null and toolbar setup is skipped.
        val toolbar: Toolbar? = this.view!!.findViewById(R.id.toolbar)
        toolbar?.let {
            it.setNavigationIcon(R.drawable.general_back)
            it.setNavigationOnClickListener {
                // Handle navigation icon press
                activity?.onBackPressed()
            }

            toolbar.setTitle(R.string.main_settings)
        }
    }
}
