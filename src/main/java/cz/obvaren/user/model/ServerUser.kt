/*
 * Server-side user record; only id is required, and the subscription date travels under the JSON
 * key subscription_expiration.
 */
package cz.obvaren.user.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import java.util.Date

@JsonClass(generateAdapter = true)
data class ServerUser(
    @Json(name = "id") val id: String,
    @Json(name = "name") val name: String?,
    @Json(name = "subscription_expiration") val subscription: Date?,
    @Json(name = "email") val email: String?
)
