/*
 * Holds the server reply to a subscription post, carrying the expiration as a Long.
 */
package cz.obvaren.subs.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubResponse(
        @Json(name = "expiration")
        val expiration: Long
)
