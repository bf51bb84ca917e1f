// Stand-in for Play Billing (a billing service, not rebuilt here). It answers unpaid: the
// connection comes up, the subscriptions asked for are listed, a purchase flow ends without a
// purchase (USER_CANCELED) and no purchase is owned. Answers come on the main thread, as the
// real client's do.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

class BillingClient private constructor(private val listener: PurchasesUpdatedListener) {

    private val main = Handler(Looper.getMainLooper())

    var isReady: Boolean = false
        private set

    fun startConnection(stateListener: BillingClientStateListener) {
        main.post {
            isReady = true
            stateListener.onBillingSetupFinished(BillingResult.of(BillingResponseCode.OK))
        }
    }

    fun querySkuDetailsAsync(params: SkuDetailsParams, responseListener: SkuDetailsResponseListener) {
        main.post {
            responseListener.onSkuDetailsResponse(
                BillingResult.of(BillingResponseCode.OK),
                params.skus.map { SkuDetails(it, params.type) }
            )
        }
    }

    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        main.post { listener.onPurchasesUpdated(BillingResult.of(BillingResponseCode.USER_CANCELED), null) }
        return BillingResult.of(BillingResponseCode.OK)
    }

    fun acknowledgePurchase(params: AcknowledgePurchaseParams, responseListener: AcknowledgePurchaseResponseListener) {
        main.post { responseListener.onAcknowledgePurchaseResponse(BillingResult.of(BillingResponseCode.OK)) }
    }

    class Builder internal constructor() {
        private var listener: PurchasesUpdatedListener? = null

        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }

        /**
         * Does nothing here, and the builder's build() never checks it, whereas the library's
         * build() throws unless pending purchases were enabled.
         */
        fun enablePendingPurchases() = this

        fun build() = BillingClient(listener!!)
    }

    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
        const val ERROR = 6
    }

    object SkuType {
        const val SUBS = "subs"
    }

    companion object {
        /**
         * The context is ignored here, while the library's client uses it to bind to the Play
         * service.
         */
        @JvmStatic
        fun newBuilder(context: Context) = Builder()
    }
}

class BillingResult private constructor(val responseCode: Int) {
    companion object {
        @JvmStatic
        fun of(responseCode: Int) = BillingResult(responseCode)
    }
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)

    fun onBillingServiceDisconnected()
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?)
}

fun interface SkuDetailsResponseListener {
    fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: List<SkuDetails>?)
}

fun interface AcknowledgePurchaseResponseListener {
    fun onAcknowledgePurchaseResponse(billingResult: BillingResult)
}

/**
 * Holds only the sku and type, unlike the library's SkuDetails, which is built from the store's
 * JSON and carries the price and title.
 */
class SkuDetails(val sku: String, val type: String)

class SkuDetailsParams private constructor(val skus: List<String>, val type: String) {
    class Builder internal constructor() {
        private var skus: List<String> = emptyList()
        private var type = BillingClient.SkuType.SUBS

        fun setSkusList(skus: List<String>) = apply { this.skus = skus }

        fun setType(type: String) = apply { this.type = type }

        fun build() = SkuDetailsParams(skus, type)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class BillingFlowParams private constructor(val skuDetails: SkuDetails?) {
    class Builder internal constructor() {
        private var skuDetails: SkuDetails? = null

        fun setSkuDetails(skuDetails: SkuDetails) = apply { this.skuDetails = skuDetails }

        fun build() = BillingFlowParams(skuDetails)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class AcknowledgePurchaseParams private constructor(val purchaseToken: String?) {
    class Builder internal constructor() {
        private var token: String? = null

        fun setPurchaseToken(token: String) = apply { this.token = token }

        fun build() = AcknowledgePurchaseParams(token)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}
