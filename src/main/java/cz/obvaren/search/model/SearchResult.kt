/*
 * Holds one page of search results parsed from JSON: the articles plus the limit, offset and size
 * fields, each bound to its @Json key.
 */
package cz.obvaren.search.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import cz.obvaren.articles.db.ArticleSkeleton

@JsonClass(generateAdapter = true)
data class SearchResult(
        @Json(name = "articles") var articles: List<ArticleSkeleton>,
        @Json(name = "limit")
        val limit: Int,
        @Json(name = "offset")
        val offset: Int,
        @Json(name = "size")
        val size: Int
)
