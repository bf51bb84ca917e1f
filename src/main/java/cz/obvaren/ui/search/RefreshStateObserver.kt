/*
 * Observes refresh progress and passes each new state to consume with a freshly created
 * RefreshProgressHandler.
 */
package cz.obvaren.ui.search

import androidx.lifecycle.Observer
import cz.obvaren.io.IoProgress

internal class RefreshStateObserver(val fragment: SearchFragment) : Observer<IoProgress> {
    override fun onChanged(progress: IoProgress) {
        progress.consume(RefreshProgressHandler(this))
    }
}
