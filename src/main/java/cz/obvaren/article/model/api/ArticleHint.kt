/*
 * Holds only an article id, taken from the JSON key id.
 */
package cz.obvaren.article.model.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ArticleHint(
    @Json(name = "id") val id: Int
)
