/*
 * Turns a network progress state into UI: an error shows an indefinite snackbar on the search root
 * with a retry action, and every other state is ignored.
 */
package cz.obvaren.ui.search

import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.Snackbar
import cz.obvaren.R
import cz.obvaren.io.IoProgress

internal class NetworkProgressHandler(val owner: NetworkStateObserver) :
    Function1<IoProgress, Unit> {
    /**
     * The snackbar stays until it is dismissed; its retry listener keeps this handler to reach the
     * fragment's view model.
     */
    override fun invoke(state: IoProgress) {
        when (state) {
            is IoProgress.Error -> {
                val mainRoot = owner.fragment.requireView().findViewById<CoordinatorLayout>(
                    R.id.searchRoot)
                val msg = state.getErrorMessage(owner.fragment.requireContext())
                val snackbar = Snackbar.make(mainRoot, msg, Snackbar.LENGTH_INDEFINITE)
                snackbar.setAction(R.string.try_again, NetworkRetryListener(this))
                snackbar.show()
            }
            else -> {}
        }
    }
}
