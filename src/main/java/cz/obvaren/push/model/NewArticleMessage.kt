/*
 * Push payload announcing an article. Its raw JSON fields are turned into display values by
 * computed getters, which are recomputed on each access.
 */
package cz.obvaren.push.model

import android.text.Spanned
import androidx.core.text.HtmlCompat
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NewArticleMessage(
    @Json(name = "author_id") val author: Int,
    @Json(name = "id") val id: Int,
    @Json(name = "image_uri") internal val rawImageUri: String?,
    @Json(name = "title") internal val encodedTitle: String,
    @Json(name = "categories") val categories: List<Int>,
) {
    // Image address with every plain HTTP scheme upgraded to HTTPS
    val imageUri: String? get() = rawImageUri?.replace("http://", "https://")

    /**
     * Parses the stored HTML-encoded title into styled text, so "A &amp; B" shows as "A & B".
     */
    val title: Spanned get() = HtmlCompat.fromHtml(encodedTitle, HtmlCompat.FROM_HTML_MODE_COMPACT)

    val url: String get() = "https://news-portal.example/?p=${id}"
}
