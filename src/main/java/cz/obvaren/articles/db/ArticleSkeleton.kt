/*
 * Article record decoded from JSON through a Moshi-generated adapter that maps each annotated key
 * to a property. cId is marked transient, and the rest of the Article state (colors, download
 * state, read flag) lives in mutable fields outside the constructor.
 */
package cz.obvaren.articles.db

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import cz.obvaren.article.model.Article
import cz.obvaren.article.model.Download
import cz.obvaren.article.model.api.AuthorImpl
import cz.obvaren.color.model.Colors

import java.util.Date

@JsonClass(generateAdapter = true)
data class ArticleSkeleton(
        @Json(name = "id") override val id: Int,
        @Transient var cId: Int,
        @Json(name = "title") override val title: String,
        @Json(name = "perex") override val perex: String?,
        @Json(name = "date") override val date: Date,
        @Json(name = "thumbnail") override val thumbnail: String,
        @Json(name = "url") override val url: String,
        @Json(name = "comment_count") override val comments: Int,
        @Json(name = "author") val author: AuthorImpl
) : Article {

    /**
     * Nullable view of cId; assigning null leaves the current value unchanged.
     */
    var categoryId: Int?
        get() = cId
        set(value) {
            value?.let { cId = it }
        }

    override var colors: Colors? = null
    override var downloadState: Download? = null
    override var read: Boolean = false

    /**
     * Only constructor values carry over, so the copy starts with colors and downloadState null
     * and read false.
     */
    override fun copy(): ArticleSkeleton {
        return ArticleSkeleton(
                id, cId, title, perex, date, thumbnail, url,
                comments, author
        )
    }

}
