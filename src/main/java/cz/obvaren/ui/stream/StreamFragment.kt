/*
 * Shows the reading stream in a swipe-to-refresh list, wiring StreamVM's stream to StreamAdapter
 * and its progress to the refresh spinner and error snackbar. Updates are requested on view
 * creation and on every resume, but skipped locally until five minutes pass after the last
 * successful load, while pull-to-refresh and the snackbar's retry always force one. Scrolling
 * reports a top bar elevation to the shared MainVM.
 */
package cz.obvaren.ui.stream

import cz.obvaren.debug
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.snackbar.Snackbar
import cz.obvaren.R
import cz.obvaren.base.BaseArticleOpFragment
import cz.obvaren.color.ColorVM
import cz.obvaren.io.IoProgress
import cz.obvaren.ui.HeaderElevationController
import cz.obvaren.ui.MainVM
import cz.obvaren.ui.base.ArticleActionsImpl
import cz.obvaren.ui.base.ArticleVmProvider
import cz.obvaren.ui.base.StorageVM
import cz.obvaren.ui.view.TabletAwareRecyclerView
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.concurrent.TimeUnit

/**
 * UI for reading stream
 *
 */
class StreamFragment : BaseArticleOpFragment(), ArticleVmProvider {

    override fun getContentView() = R.layout.fragment_stream

    private val vm: StreamVM by viewModel()
    private val mainVm: MainVM by sharedViewModel()

    /**
     * Passes the fragment itself twice, as the first two arguments of ArticleActionsImpl, and is
     * shared with the adapter, so article actions from any row go through this one object.
     */
    private val listener = ArticleActionsImpl(this, this, userManager)
    private val adapter = StreamAdapter(listener)

    /**
     * Set only when progress reports Done, so errors and in-flight loads don't reset the
     * five-minute window; zero lets the first check always pass.
     */
    private var lastOkUpdate = 0L

    override val colorVm: ColorVM by sharedViewModel()

    private fun considerUpdate() {
        // Example: a successful load at 10:00 makes a resume at 10:03 log and return, while one at
        // 10:06 asks the VM to update.
        if (System.currentTimeMillis() - lastOkUpdate > TimeUnit.MINUTES.toMillis(5)) {
            vm.considerUpdate()
        } else {
            debug("Ignoring update attempt, data were updated in near past.")
        }
    }

    /**
     * The ViewModel doubles as the storage VM, so save and delete actions go through StreamVM.
     */
    override val storageVm: StorageVM get() = vm

    override fun onResume() {
        super.onResume()
        considerUpdate()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Together with onResume this can request an update twice in quick succession; StreamVM's
        // own 500 ms throttle absorbs the duplicate.
        considerUpdate()

        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).also {
            it.setColorSchemeResources(R.color.md_red_A400)
            it.setProgressBackgroundColorSchemeResource(R.color.md_grey_50)
            it.setOnRefreshListener { vm.forceUpdate() }
        }

        requireView().findViewById<TabletAwareRecyclerView>(R.id.recycler).also {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = adapter
            (it.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            it.addOnScrollListener(HeaderElevationController(it.resources.getDimensionPixelSize(R.dimen.top_bar_elevation)) {
                mainVm.setTopBarElevation(it.toFloat())
            })
        }

        // Both observers are tied to the view lifecycle, so they stop when the view is destroyed
        // even if the fragment lives on.
        vm.stream.observe(viewLifecycleOwner, Observer { adapter.setData(it) })

        vm.progress.observe(viewLifecycleOwner, Observer { event ->
            event.consume {
                when (it) {
                    is IoProgress.Loading -> {
                        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).also {
                            it.isRefreshing = true
                        }
                    }
                    is IoProgress.Done -> {
                        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).also {
                            it.isRefreshing = false
                            lastOkUpdate = System.currentTimeMillis()
                        }
                    }
                    is IoProgress.Error -> {
                        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).also {
                            it.isRefreshing = false
                        }

                        // The snackbar stays until dismissed, and its retry forces an update
                        // regardless of the five-minute window.
                        Snackbar.make(requireView().findViewById(R.id.recycler), it.getErrorMessage(requireContext()), Snackbar.LENGTH_INDEFINITE).apply {
                            setAction(R.string.retry) { vm.forceUpdate() }
                            show()
                        }
                    }
                }
            }
        })

        // Called last, after the list and observers are in place.
        listener.onViewCreated()
    }
}
