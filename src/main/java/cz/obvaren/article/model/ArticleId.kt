/*
 * Holds a way to find an article, either a numeric id or a textual hint, plus an optional title,
 * image and uri. It can be written to and rebuilt from a Parcel, and parse builds one from a URL.
 */
package cz.obvaren.article.model

import android.os.Parcel
import android.os.Parcelable

import java.util.regex.Pattern

data class ArticleId(
    var id: Int?,
    var hint: String?,
    var title: String? = null,
    var image: String? = null,
    var uri: String? = null
) : Parcelable {
    /**
     * True when id or hint is set; parse returns an instance with both null, and so invalid, when
     * the URL matches neither pattern.
     */
    val isValid: Boolean get() = id != null || hint != null

    // a nullable id is stored as a presence flag followed by the value
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString())

    /**
     * Writes fields in the order the Parcel constructor reads them: a flag, then the id only if
     * present, then hint, title, image and uri. For example, id 42 is written as 1 followed by 42,
     * and a null id as a single 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val id = id
        if (id != null) {
            parcel.writeInt(1)
            parcel.writeInt(id)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(hint)
        parcel.writeString(title)
        parcel.writeString(image)
        parcel.writeString(uri)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ArticleId> {
            override fun createFromParcel(parcel: Parcel) = ArticleId(parcel)
            override fun newArray(size: Int): Array<ArticleId?> = arrayOfNulls(size)
        }

        // patterns
        private const val ARTICLE_URL_PATTERN = "https?://(www.)?news-portal.example/.{4}/.{2}/([^/]*)/?([^/]*)?"
        private const val ARTICLE_URL_PATTERN_ARTICLE_ID = "https?://(www.)?news-portal.example/?\\?p=([0-9]+)"

        fun parse(url: String): ArticleId {
            val pattern = Pattern.compile(ARTICLE_URL_PATTERN)
            val urlMatcher = pattern.matcher(url)
            val idPattern = Pattern.compile(ARTICLE_URL_PATTERN_ARTICLE_ID)
            val idMatcher = idPattern.matcher(url)

            if (idMatcher.matches()) {
                // An id past the Int range names no article.
                val id = idMatcher.group(2).toIntOrNull() ?: return ArticleId(null, null)
                return ArticleId(id, null)
            } else if (urlMatcher.find()) {
                // Group 2 is the segment after the four-character and two-character segments, so
                // ".../abcd/ef/slug/" gives the hint "slug".
                val hint = urlMatcher.group(2)
                return ArticleId(null, hint)
            } else {
                return ArticleId(null, null)
            }
        }
    }
}
