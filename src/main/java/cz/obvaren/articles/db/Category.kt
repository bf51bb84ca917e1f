/*
 * Holds one page of ArticleSkeleton items for a category, together with limit, offset and size,
 * and renames its JSON keys through @Json.
 */
package cz.obvaren.articles.db

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Category(
        @Json(name = "category_id") val id: Int,
        @Json(name = "category_name") val name: String,
        val downloaded: Long,
        var serverTimestamp: Long?,
        @Json(name = "articles") val articles: List<ArticleSkeleton>,
        @Json(name = "limit") val limit: Int,
        @Json(name = "offset") val offset: Int,
        @Json(name = "size") val size: Int
) {
    /**
     * An empty companion lets extension functions be declared on Category itself.
     */
    companion object
}
