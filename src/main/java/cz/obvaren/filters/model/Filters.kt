package cz.obvaren.filters.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The answer of GET filters.
 */
@JsonClass(generateAdapter = true)
class Filters(@Json(name = "filters") val filters: Array<Filter>)
