/*
 * Minimal push payload that exposes only its optional type field.
 */
package cz.obvaren.push.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BaseMessage(
    @Json(name = "type") val type: String?,
)
