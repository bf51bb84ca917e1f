/*
 * Builds the main screen, where a bottom navigation bar swaps the stream and filters fragments
 * inside the main container and a top bar opens the user sheet, the sign-in flow or an overflow
 * menu. On first creation it selects the articles tab and loads the stream fragment before the
 * navigation listener is attached. Top-bar elevation comes from a view model shared through the
 * activity, so other screens can change it. Overflow choices go through onOptionsItemSelected, and
 * sign-in results come back through onActivityResult under request code 1.
 */
package cz.obvaren.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelStoreOwner
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.elevation.ElevationOverlayProvider
import cz.obvaren.R
import cz.obvaren.base.BaseFragment
import cz.obvaren.base.FragmentTransactions
import cz.obvaren.ui.filters.FiltersFragment
import cz.obvaren.ui.search.SearchFragment
import cz.obvaren.ui.settings.SettingsWrapperFragment
import cz.obvaren.ui.stream.StreamFragment
import cz.obvaren.ui.theme.ThemeFragment
import cz.obvaren.ui.user.UserFragment
import cz.obvaren.ui.view.TopBarView
import cz.obvaren.user.UserManager
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import java.io.File

class MainFragment : BaseFragment() {

    /**
     * Scoped to the activity, so any fragment sharing it can set the elevation this screen applies
     * to the top bar.
     */
    private val vm: MainVM by sharedViewModel(from = { activity as ViewModelStoreOwner })
    val userManager: UserManager by inject()
    lateinit var elevationProvider: ElevationOverlayProvider

    /**
     * Elevation overlays the bar's base color only where the theme needs it; this needs the view,
     * so call it only after onViewCreated has set elevationProvider.
     */
    override fun getNavigationBarColor() =
        elevationProvider.compositeOverlayIfNeeded(
            ContextCompat.getColor(requireContext(), R.color.navigation_bar),
            requireView().findViewById<BottomNavigationView>(R.id.navigationBar).elevation
        )

    /**
     * Mixes in 5% black, giving a divider a little darker than the bar itself.
     */
    override fun getNavigationBarDividerColor() = ColorUtils.blendARGB(getNavigationBarColor(), Color.BLACK, 0.05f)

    override fun getStatusBarColor() = ContextCompat.getColor(requireContext(), R.color.status_bar_solid)

    override fun getContentView() = R.layout.fragment_main

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.window?.statusBarColor = ContextCompat.getColor(requireContext(), R.color.status_bar_solid)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 1 matches the sign-in launch from the user button; a null result intent is
        // ignored.
        if (requestCode == 1 && data != null)
            userManager.handleSignInResult(data)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        elevationProvider = ElevationOverlayProvider(requireContext())
        // An empty container means first creation; after recreation the restored child fragment is
        // kept rather than replaced.
        if (FragmentTransactions.getFragment(this, R.id.mainContainer) == null) {
            // The listener is not attached yet, so this only syncs the selected tab and fires no
            // analytics.
            requireView().findViewById<BottomNavigationView>(R.id.navigationBar).selectedItemId = R.id.actionArticles
            FragmentTransactions.replaceCachedFragment(this, StreamFragment::class.java.simpleName, R.id.mainContainer) {
                StreamFragment()
            }
        }

        requireView().findViewById<BottomNavigationView>(R.id.navigationBar).setOnNavigationItemSelectedListener {
            when (it.itemId) {
                R.id.actionArticles -> {
                    FragmentTransactions.replaceCachedFragment(this, StreamFragment::class.java.simpleName, R.id.mainContainer) {
                        // Analytics runs inside the factory lambda, so it fires only when that
                        // lambda is invoked.
                        analytics.onStreamClicked()
                        StreamFragment()
                    }
                }
                R.id.actionCategories -> {
                    FragmentTransactions.replaceCachedFragment(this, FiltersFragment::class.java.simpleName, R.id.mainContainer) {
                        analytics.onCategoriesClicked()
                        FiltersFragment()
                    }
                }
            }
            // Returning true for every item marks it as selected, including ids not handled above.
            true
        }

        vm.topBarElevation.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<ViewGroup>(R.id.topBar).elevation = it
        })

        requireView().findViewById<TopBarView>(R.id.topBar).apply {
            init(viewLifecycleOwner, userManager)

            setOnUserClickListener {
                if (userManager.isUserLogged()) {
                    UserFragment().show(childFragmentManager)
                } else {
                    // The result comes back to onActivityResult, which checks for the same code 1.
                    startActivityForResult(userManager.getSignInIntent(), 1)
                }
            }

            findViewById<ImageButton>(R.id.more).setOnClickListener {
                PopupMenu(it.context, it, Gravity.TOP or Gravity.END).apply {
                    inflate(R.menu.main_top)
                    // Hides the log entry in this popup, so its branch below is not reached from
                    // here.
                    menu.findItem(R.id.action_log)?.isVisible = false
                    // Menu clicks are sent to onOptionsItemSelected, so the popup and any options
                    // menu share one handler.
                    setOnMenuItemClickListener { item -> onOptionsItemSelected(item) }
                }.show()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_search -> {
                analytics.onSearchClicked()
                FragmentTransactions.replaceRootFragment(this, SearchFragment())
            }
            R.id.action_settings -> {
                analytics.onSettingsClicked()
                FragmentTransactions.replaceRootFragment(this, SettingsWrapperFragment())
            }
            R.id.action_theme -> {
                analytics.onThemeClicked()
                ThemeFragment().show(childFragmentManager)
            }
            R.id.action_log -> {
                // Shares log.txt from internal storage through a FileProvider whose authority is
                // the package name.
                val filePath = File(requireContext().filesDir, "log.txt")
                val contentUri =
                    FileProvider.getUriForFile(requireContext(), requireContext().packageName, filePath)
                Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_SUBJECT, "Log z dotekománie.cz")
                    putExtra(Intent.EXTRA_STREAM, contentUri)
                }.run {
                    startActivity(this)
                }
            }
            else -> {
                super.onOptionsItemSelected(item)
                // Reports the item as unhandled whatever super returns; the handled branches fall
                // through to return true.
                return false
            }
        }
        return true
    }

    companion object
}
