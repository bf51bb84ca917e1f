/*
 * Holds the top-bar elevation as LiveData; only setTopBarElevation writes it, and observers
 * receive each new value.
 */
package cz.obvaren.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class MainVM : ViewModel() {

    private val _topBarElevation = MutableLiveData<Float>()

    val topBarElevation: LiveData<Float>
        get() = _topBarElevation

    fun setTopBarElevation(elevation: Float) {
        _topBarElevation.value = elevation
    }
}
