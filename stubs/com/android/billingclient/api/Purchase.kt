// Stand-in for Play Billing's Purchase (a billing service, not rebuilt here): a purchase read from
// its JSON, as the store sends it. The stand-in client never makes one.
package com.android.billingclient.api

import org.json.JSONObject

class Purchase(val originalJson: String, val signature: String) {

    private val json = JSONObject(originalJson)

    val sku: String get() = json.optString("productId")

    val purchaseToken: String get() = json.optString("purchaseToken")

    val orderId: String get() = json.optString("orderId")

    val isAutoRenewing: Boolean get() = json.optBoolean("autoRenewing")

    val isAcknowledged: Boolean get() = json.optBoolean("acknowledged")

    val purchaseState: Int
        get() = if (json.optInt("purchaseState", 0) == 4) PurchaseState.PENDING else PurchaseState.PURCHASED

    override fun toString() = "Purchase. Json: $originalJson"

    object PurchaseState {
        const val UNSPECIFIED_STATE = 0
        const val PURCHASED = 1
        const val PENDING = 2
    }
}
