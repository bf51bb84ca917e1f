/*
 * Forwards values from one LiveData source at a time. Swapping detaches the old source before
 * attaching the new one, so only the latest source feeds this mediator.
 */
package cz.obvaren.arch

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

/**
 * MediatorLiveData that observes a single source, which can be swapped for another one.
 */
class SwapLiveData<T>(current: LiveData<T>? = null) : MediatorLiveData<T>() {

    private var source: LiveData<T>? = null

    init {
        current?.let {
            swapObserver(it) { value = it }
        }
    }

    /**
     * Does nothing when given the current source, since MediatorLiveData rejects re-adding a
     * source with another observer. Passing null only detaches.
     */
    fun swapObserver(newSource: LiveData<T>?, observer: Observer<in T>) {
        if (newSource != source) {
            source?.let {
                removeSource(it)
            }
            source = newSource
            newSource?.let {
                addSource(it, observer)
            }
        }
    }
}
