/*
 * Wraps the Play Billing client so subscriptions can be bought and the result sent to the server.
 * Construction launches a main-thread coroutine that builds the client, connects it and sets
 * billingPossible; a lost connection clears that flag and reconnects after five seconds. onBuy
 * looks up one subscription SKU, opens the payment screen and remembers its progress as
 * ongoingPurchase. The client then calls onPurchasesUpdated, which hands a finished purchase to
 * the repository, acknowledges it and completes that progress, or asks the user manager to refresh
 * when no purchase is ongoing.
 */
package cz.obvaren.subs

import cz.obvaren.debug
import android.app.Activity
import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams

import cz.obvaren.arch.repository.IoJob
import cz.obvaren.io.IoProgress
import cz.obvaren.subs.model.SubRequest
import cz.obvaren.user.UserManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SubscriptionHelper(
    val repo: SubscriptionRepository,
    val userManager: UserManager,
    context: Context
) : PurchasesUpdatedListener {

    /**
     * Assigned only inside the init coroutine, so it can be read only after that coroutine has run
     * on the main thread.
     */
    private lateinit var billingClient: BillingClient
    /**
     * As a SupervisorJob, a failure in one launched child does not cancel the other children.
     */
    private val parent = SupervisorJob()
    private val purchaseScope = CoroutineScope(Dispatchers.Main + parent)

    /**
     * Progress of the purchase from the latest onBuy; a newer onBuy replaces it, and
     * onPurchasesUpdated clears it once it is used.
     */
    private var ongoingPurchase: MutableLiveData<IoProgress>? = null

    /**
     * Starts false, so observers see billing as unavailable until setup reports OK.
     */
    private val _billingPossible = MutableLiveData<Boolean>().apply { value = false }

    val billingPossible: LiveData<Boolean> = _billingPossible

    init {
        purchaseScope.launch {
            billingClient = BillingClient
                .newBuilder(context)
                .setListener(this@SubscriptionHelper)
                .enablePendingPurchases()
                .build()
                .apply {
                    debug("Start connection")
                    startConnection(object : BillingClientStateListener {
                        override fun onBillingSetupFinished(billingResult: BillingResult) {
                            // Only an OK code enables billing; any other code is just logged and
                            // leaves the flag false.
                            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                                _billingPossible.value = true
                                this@SubscriptionHelper.debug("Billing is ready!")
                            } else {
                                this@SubscriptionHelper.debug("Billing init error -> ${billingResult.responseCode}")
                            }
                        }

                        override fun onBillingServiceDisconnected() {
                            this@SubscriptionHelper.debug("Billing disconnected!")
                            _billingPossible.value = false
                            // The state listener is kept here because inside the launch block
                            // below, this would be the coroutine scope.
                            val listener = this
                            purchaseScope.launch {
                                delay(5000L) // 5 sec before next connection retry
                                this@apply.startConnection(listener)
                            }
                        }
                    })
                }
        }
    }

    /**
     * The returned progress starts as Loading; success is reported later through
     * onPurchasesUpdated, failures before the payment screen are reported here, and a cancelled
     * or failed payment flow ends it in onPurchasesUpdated.
     */
    fun onBuy(activity: Activity, what: String): IoJob {
        val progress = MutableLiveData<IoProgress>().apply { value = IoProgress.Loading }
        // The launched coroutine ends as soon as the query is sent; the rest happens in the query
        // callback.
        val job = IoJob(purchaseScope.launch {
            val parms = SkuDetailsParams.newBuilder()
                .setSkusList(listOf(what))
                .setType(BillingClient.SkuType.SUBS)
                .build()

            billingClient.querySkuDetailsAsync(parms) { result, details ->
                if (result.responseCode == BillingClient.BillingResponseCode.OK && (details?.size ?: 0) > 0) {
                    debug("Found SKU, launching payment")

                    // enter google payment
                    val flowParms = BillingFlowParams.newBuilder()
                        .setSkuDetails(details!![0])
                        .build()

                    // The connection may have dropped between the query and this callback; a
                    // launched flow reports its outcome through onPurchasesUpdated.
                    if (billingClient.isReady) {
                        billingClient.launchBillingFlow(activity, flowParms)
                    } else {
                        // not available
                        debug("BillingClient is not ready, aborting purchase")
                        progress.value = IoProgress.Error()
                    }
                } else {
                    // not able to work with this
                    debug("Cannot obtain skus, aborting process")
                    progress.value = IoProgress.Error()
                }
            }
        }, progress)

        ongoingPurchase = job.progress
        return job
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        debug("onPurchasesUpdated")
        // An OK result with a null list changes nothing.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (purchase in purchases) {
                purchaseScope.launch {
                    // A pending purchase is skipped here, so the ongoing progress stays Loading
                    // until a later update.
                    if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
                        return@launch
                    }

                    debug("An item was just purchased -> $purchase")
                    // Read and cleared on the main thread before switching to IO, so only the
                    // first non-pending purchase in an update completes the progress; any others
                    // take the refresh branch.
                    val progress = ongoingPurchase
                    if (progress != null) {
                        ongoingPurchase = null
                        withContext(Dispatchers.IO) {
                            val request = SubRequest(
                                purchase.purchaseToken,
                                purchase.sku,
                                purchase.isAutoRenewing,
                                purchase.orderId
                            )

                            val ioProgress = repo.updateSubscription(request)
                            // Acknowledges only after the server reports Done and only if it is
                            // not yet acknowledged; otherwise the repository's own result is
                            // posted, such as Done for an already acknowledged purchase.
                            if (ioProgress is IoProgress.Done && !purchase.isAcknowledged) {

                                // send ack to google backend
                                val ackPurchase = AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.purchaseToken)
                                    .build()

                                // The outcome posted depends on the purchase state, not on the ack
                                // code; postValue is used because this callback does not run in
                                // the main coroutine.
                                billingClient.acknowledgePurchase(ackPurchase) { ackResult ->
                                    debug("Purchase ack done, result ${ackResult.responseCode == BillingClient.BillingResponseCode.OK}, code = ${ackResult.responseCode}"
                                    )
                                    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                                        progress.postValue(IoProgress.Done)
                                    } else {
                                        // probably awaiting bank transfer etc
                                        progress.postValue(IoProgress.Error())
                                    }
                                }

                            } else {
                                progress.postValue(ioProgress)
                            }
                        }
                    } else {
                        // No purchase was started through onBuy, for example a renewal, so the
                        // server's view is fetched again.
                        debug("Subscription was somehow updated, asking server for newer user data"
                        )
                        withContext(Dispatchers.IO) {
                            // well, we'll need to force invalidation
                            userManager.invalidate()
                        }
                    }

                }
            }
        } else if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            // A cancelled or failed purchase flow ends the ongoing purchase with an error.
            ongoingPurchase?.value = IoProgress.Error()
            // Cleared so that later updates take the refresh branch instead of touching this
            // progress.
            ongoingPurchase = null
        }
    }

    companion object

}
