/*
 * Renders refresh progress: it toggles the loading bar, shows an error snackbar with a retry
 * action, and pushes the view model's article list to the adapter when loading is done.
 */
package cz.obvaren.ui.search

import android.view.View
import android.widget.ProgressBar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.Snackbar
import cz.obvaren.R
import cz.obvaren.io.IoProgress

internal class RefreshProgressHandler(val owner: RefreshStateObserver) :
    Function1<IoProgress, Unit> {
    override fun invoke(state: IoProgress) {
        // Visibility is set first for every state, so the bar shows only while Loading and is
        // hidden for Error, Done and anything else.
        owner.fragment.requireView().findViewById<ProgressBar>(
            R.id.loading).visibility = when (state) {
            is IoProgress.Loading -> View.VISIBLE
            else -> View.GONE
        }

        when (state) {
            is IoProgress.Error -> {
                val mainRoot = owner.fragment.requireView().findViewById<CoordinatorLayout>(
                    R.id.searchRoot)
                val msg = state.getErrorMessage(owner.fragment.requireContext())
                val snackbar = Snackbar.make(mainRoot, msg, Snackbar.LENGTH_INDEFINITE)
                snackbar.setAction(R.string.try_again, RefreshRetryListener(this))
                snackbar.show()
            }
            is IoProgress.Done -> {
                // A null article list ends the call without touching the adapter; SearchFragment's
                // articles observer also submits this same list.
                val list = owner.fragment.vm.articles.value ?: return
                owner.fragment.adapter.submitList(list)
            }
            else -> {}
        }
    }
}
