/*
 * Observes network progress and hands each new state to consume with a freshly created
 * NetworkProgressHandler.
 */
package cz.obvaren.ui.search

import androidx.lifecycle.Observer
import cz.obvaren.io.IoProgress

internal class NetworkStateObserver(val fragment: SearchFragment) : Observer<IoProgress> {
    override fun onChanged(progress: IoProgress) {
        progress.consume(NetworkProgressHandler(this))
    }
}
