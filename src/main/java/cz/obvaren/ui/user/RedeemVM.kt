/*
 * Exposes the progress of a code redemption as read-only LiveData and fills it from the
 * ReddemCodeUC result each time redeem is called.
 */
package cz.obvaren.ui.user

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel

import cz.obvaren.arch.SwapLiveData
import cz.obvaren.io.IoProgress
import cz.obvaren.user.uc.ReddemCodeUC

class RedeemVM(private val redeemCodeUC: ReddemCodeUC): ViewModel() {

    /**
     * Only this view model writes to the mutable source, and RedeemFragment reads it through
     * progress.
     */
    private val _progress = SwapLiveData<IoProgress>()
    val progress: LiveData<IoProgress> = _progress

    // Mirrors the progress of the redeem request into [progress].
    fun redeem(code: String) {
        _progress.swapObserver(redeemCodeUC(code), Observer { _progress.value = it })
    }

}
