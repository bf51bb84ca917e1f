/*
 * Handles taps on the network error snackbar's action by calling retry on the search view model.
 */
package cz.obvaren.ui.search

import android.view.View

internal class NetworkRetryListener(val owner: NetworkProgressHandler) : View.OnClickListener {
    override fun onClick(v: View) {
        owner.owner.fragment.vm.retry()
    }
}
