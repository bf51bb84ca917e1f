/*
 * Represents one piece of article content read from JSON; every property is nullable and defaults
 * to null, so any subset of keys may be present, and data nests further chunks to form a tree.
 */
package cz.obvaren.article.model.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ContentChunk(
    @Json(name = "type")
    val type: ApiType? = null,
    @Json(name = "html")
    val html: String? = null,
    @Json(name = "level")
    val level: Int? = null,
    @Json(name = "description")
    val description: String? = null,
    @Json(name = "width")
    val width: Int? = null,
    @Json(name = "height")
    val height: Int? = null,
    @Json(name = "big")
    val big: String? = null,
    @Json(name = "medium")
    val medium: String? = null,
    @Json(name = "small")
    val small: String? = null,
    @Json(name = "url")
    val url: String? = null,
    @Json(name = "title")
    val title: String? = null,
    @Json(name = "store")
    val store: String? = null,
    @Json(name = "price")
    val price: String? = null,
    @Json(name = "name")
    val name: String? = null,
    @Json(name = "author")
    val author: String? = null,
    @Json(name = "id")
    val id: String? = null,
    @Json(name = "link")
    val link: String? = null,
    @Json(name = "thumbnail")
    val thumbnail: String? = null,
    @Json(name = "image")
    val image: String? = null,
    @Json(name = "data")
    val data: List<ContentChunk>? = null,
)
