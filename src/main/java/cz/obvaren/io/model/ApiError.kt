/*
 * Wraps an error response whose JSON holds a single "error" object.
 */
package cz.obvaren.io.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiError(
    @Json(name = "error") val error: ErrorBody
)
