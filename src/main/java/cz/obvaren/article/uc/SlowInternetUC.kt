/*
 * Reports a slow connection: true only when the slow-internet preference is on, no Wi-Fi or
 * Ethernet network is active, and the phone network type is EDGE. start computes it on the main
 * thread, from init and whenever the ObservableLiveData callback gets true, and publishes it
 * through slowInternet.
 */
package cz.obvaren.article.uc

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.telephony.TelephonyManager

import androidx.lifecycle.LiveData

import cz.obvaren.user.Preferences

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SlowInternetUC(private val preferences: Preferences, context: Context) {

    @Suppress("DEPRECATION")
    private val telephony: TelephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

    @Suppress("DEPRECATION")
    private val connectivity: ConnectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private val _slowInternet = ObservableLiveData<Boolean>({ if (it) CoroutineScope(Dispatchers.Main).launch { start() } })
    val slowInternet: LiveData<Boolean> = _slowInternet

    init {
        CoroutineScope(Dispatchers.Main).launch { start() }
    }

    // Re-checks the connection every second for as long as someone observes the result.
    private tailrec suspend fun start() {
        // From API 23 the active network's capabilities decide; no active network or no
        // capabilities counts as disconnected.
        val internetConnected = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            connectivity.activeNetwork?.let { connectivity.getNetworkCapabilities(it) }?.let { it.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) || it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) } ?: false
        } else {
            @Suppress("DEPRECATION")
            connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI)?.isConnected == true || connectivity.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET)?.isConnected == true
        }

        @Suppress("DEPRECATION")
        val slow = preferences.slowInternetOptimization && !internetConnected && telephony.networkType == TelephonyManager.NETWORK_TYPE_EDGE


        // Writes only when unset or changed, so observers see no repeated values.
        if (_slowInternet.value == null || (slow && _slowInternet.value == false) || (!slow && _slowInternet.value == true)) _slowInternet.value = slow

        // Without active observers the polling loop ends here.
        if (!_slowInternet.hasActiveObservers()) return
        delay(1_000)
        // tailrec turns this self-call into a loop, so long polling does not grow the stack.
        start()
    }

}
