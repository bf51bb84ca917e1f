/*
 * Screen listing the stored items: the view model's LiveData feeds the adapter and toggles an
 * empty-state text and image, while row taps open the item's link and delete taps go to the view
 * model.
 */
package cz.obvaren.ui.user.heureka

import cz.obvaren.article.util.open
import android.os.Bundle
import android.view.View
import androidx.core.net.toUri
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import cz.obvaren.R
import cz.obvaren.base.BaseFragment
import cz.obvaren.heureka.Heureka
import cz.obvaren.ui.view.TabletAwareRecyclerView
import cz.obvaren.user.Preferences
import kotlinx.android.synthetic.main.fragment_heureka.*
import org.koin.android.ext.android.inject

class HeurekaFragment : BaseFragment(), HeurekaActions {
    val vm by inject<HeurekaVM>()
    val preferences by inject<Preferences>()
    override fun getContentView() = R.layout.fragment_heureka
    private val adapter = HeurekaAdapter(this)

    override fun onHeurekaClicked(heureka: Heureka) {
        // A detached fragment has no context, so a tap then does nothing; the user preference
        // decides whether Custom Tabs may be used.
        context?.let {
            heureka.link.toUri().open(ctx = it, allowCustomTabs = preferences.customTabsAllowed)
        }
    }

    override fun onHeurekaDeleteClicked(heureka: Heureka) {
        // The returned progress LiveData is not observed here.
        vm.delete(heureka)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TabletAwareRecyclerView>(R.id.recycler).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@HeurekaFragment.adapter
        }
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, even while
        // the fragment lives on.
        vm.getData().observe(viewLifecycleOwner, Observer {
            adapter.setData(it)

            noDataText.isVisible = it.isEmpty()
            noDataImage.isVisible = it.isEmpty()
        })
    }
}
