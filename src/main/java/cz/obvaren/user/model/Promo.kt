/*
 * Promo code paired with an email, mapped by Moshi to matching JSON keys.
 */
package cz.obvaren.user.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Promo(
    @Json(name = "code") val code: String,
    @Json(name = "email") val email: String
)
