/*
 * Screen listing filters: it asks the view model to refresh when created, observes the filter list
 * for each view's lifetime and feeds it to the adapter. Tapping a row logs the click and swaps the
 * root fragment for that filter's articles. Scrolling reports header elevation to the view model
 * shared with the activity.
 */
package cz.obvaren.ui.filters

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import cz.obvaren.R
import cz.obvaren.base.BaseFragment
import cz.obvaren.base.FragmentTransactions
import cz.obvaren.ui.HeaderElevationController
import cz.obvaren.ui.MainVM
import cz.obvaren.ui.article.ArticlesFragment
import cz.obvaren.user.Preferences
import kotlinx.android.synthetic.main.fragment_filters.*
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class FiltersFragment : BaseFragment() {

    private val vm: FiltersVM by viewModel()
    private val mainVm: MainVM by sharedViewModel()
    private val prefs: Preferences by inject()

    /**
     * Held by the fragment, so it outlives view recreation; its placeholder count comes from
     * preferences.
     */
    private val adapter: FiltersAdapter = FiltersAdapter(prefs.filtersCount) {
        analytics.onCategoryDetailClicked(it.name, screenName)
        FragmentTransactions.replaceRootFragment(
                this,
                ArticlesFragment.get(it.id, it.name, it.icon)
        )
    }

    override fun getContentView(): Int = R.layout.fragment_filters

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Placed in onCreate, so the refresh runs once per fragment instance rather than on each
        // view rebuild.
        vm.update()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recycler.layoutManager = LinearLayoutManager(requireContext())
        recycler.adapter = adapter
        recycler.addOnScrollListener(HeaderElevationController(resources.getDimensionPixelSize(R.dimen.view_dimen_content_elevation)) {
            mainVm.setTopBarElevation(it)
        })

        vm.getAll().observe(viewLifecycleOwner, Observer { filters ->
            adapter.setData(filters)
        })
    }

}
