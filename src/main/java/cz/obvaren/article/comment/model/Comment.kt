/*
 * Models one comment as parsed from JSON and passed between screens as a Parcelable.
 */
package cz.obvaren.article.comment.model

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import cz.obvaren.article.model.Identifiable
import kotlinx.android.parcel.Parcelize
import java.util.Date

@Parcelize
@JsonClass(generateAdapter = true)
data class Comment(
    @Json(name = "id") override val id: Int, // 221,
    @Json(name = "email") val email: String, // MD5 hash
    @Json(name = "parent") val parent: Int, // 0 for no parent comment
    @Json(name = "author") val author: String,
    @Json(name = "date") val date: Date, // 2019-11-11 09:30
    @Json(name = "content") val content: String, // Lorem ipsum...
    var level: Int,
    var removable: Boolean
) : Parcelable, Identifiable
