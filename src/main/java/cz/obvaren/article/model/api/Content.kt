/*
 * Describes one article read from JSON, with its chunks, author and optional next-article hint;
 * the key date fills updated and headerImage fills image. Because image is the modifiablePath,
 * rewriting that path changes image itself.
 */
package cz.obvaren.article.model.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import cz.obvaren.article.ModifiablePath
import cz.obvaren.article.model.ArticleId
import cz.obvaren.article.model.adapter.chunk.ArticleChunk

import java.util.Date

@JsonClass(generateAdapter = true)
data class Content(
    @Json(name = "id") val id: Int,
    @Json(name = "title") val title: String,
    @Json(name = "date") val updated: Date,
    @Json(name = "url") val url: String?,
    @Json(name = "headerImage") var image: String,
    @Json(name = "nextArticle") val next: ArticleTitleHint?,
    @Json(name = "author") val author: AuthorImpl,
    @Json(name = "comment_count") val commentCount: Int,
    @Json(name = "content") val content: MutableList<ArticleChunk>,
) : ModifiablePath {

    // The header image is the path that may be rewritten.
    override var modifiablePath: String
        get() = image
        set(value) {
            image = value
        }

    /**
     * Passes null as the second ArticleId argument and uses the current image, including any
     * rewritten path.
     */
    fun toArticleId() = ArticleId(id, null, title, image, url)
}
