/*
 * Holds an error's message and numeric code, both required in the JSON.
 */
package cz.obvaren.io.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ErrorBody(
  @Json(name = "message") val message: String,
  @Json(name = "code") val code: Int
)
