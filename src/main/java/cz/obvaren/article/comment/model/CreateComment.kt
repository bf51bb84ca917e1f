package cz.obvaren.article.comment.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateComment(
        @Json(name = "articleId") val articleId: Int,
        @Json(name = "email") val email: String,
        @Json(name = "author") val authorNickname: String,
        @Json(name = "content") val content: String,
        @Json(name = "parent") val parent: Int = 0,
        @Json(name = "ip") val ip: String? = "0.0.0.0"
)
