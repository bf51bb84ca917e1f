/*
 * Request body for editing a comment, carrying the new content and the comment id.
 */
package cz.obvaren.article.comment.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateComment(
        @Json(name = "content") val content: String,
        @Json(name = "id") val id: Int
)
