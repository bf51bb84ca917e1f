/*
 * Exposes the stored filter list and a progress stream; update starts a refresh and makes progress
 * follow that job.
 */
package cz.obvaren.ui.filters

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import cz.obvaren.arch.SwapLiveData
import cz.obvaren.filters.FiltersAllUC
import cz.obvaren.filters.FiltersUpdateUC
import cz.obvaren.filters.model.Filter

class FiltersVM(
        private val update: FiltersUpdateUC,
        private val all: FiltersAllUC
) : ViewModel() {

    /**
     * Starts on the use case's last job, so progress has a source before update is called.
     */
    val progress = SwapLiveData(update.lastJob())

    fun getAll(): LiveData<Array<Filter>> {
        return all.execute()
    }

    fun update() {
        progress.swapObserver(update.execute(), Observer {
            progress.value = it
        })
    }

}
