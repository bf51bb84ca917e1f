/*
 * Holds the purchase details posted for a subscription; Moshi writes sku under the key
 * subscription and the other fields under snake_case keys.
 */
package cz.obvaren.subs.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubRequest(
        @Json(name = "purchase_token")
        val purchaseToken: String,
        @Json(name = "subscription")
        val sku: String,
        @Json(name = "auto_renew")
        val autoRenewing: Boolean,
        @Json(name = "order_id")
        val orderId: String
)
