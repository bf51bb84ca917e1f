/*
 * Holds a response's comment list, which GetCommentsUC sorts and empties in place.
 */
package cz.obvaren.article.comment.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Comments(
    @Json(name = "comments") val comments: MutableList<Comment>
)
