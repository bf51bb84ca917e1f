/*
 * Calls the callback with true when the first active observer arrives and false when the last one
 * leaves.
 */
package cz.obvaren.article.uc

import androidx.lifecycle.MutableLiveData

class ObservableLiveData<T>(private val observingCallback: (Boolean) -> Unit) : MutableLiveData<T>() {

    override fun onActive() {
        observingCallback(true)
    }

    override fun onInactive() {
        observingCallback(false)
    }

}
