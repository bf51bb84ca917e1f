/*
 * Top-of-article chunk with title, caption and a mutable image path that is also reachable through
 * ModifiablePath.
 */
package cz.obvaren.article.model.adapter.chunk

import cz.obvaren.article.ModifiablePath

data class Header(
    val title: CharSequence?,
    val caption: CharSequence?,
    var image: String?
) : ArticleChunk, ModifiablePath {
    /**
     * Declared in the body, so copy() resets it to null even though equals and hashCode include
     * it.
     */
    var commentsCount: Int? = null
    /**
     * Reads "/" when no image is set; writing always stores the value as the image.
     */
    override var modifiablePath: String
        get() = image ?: "/"
        set(value) {
            image = value
        }
    override val rawText: CharSequence
        get() = title?: ""
    /**
     * Returns null without an image; otherwise the image string fills both path arguments.
     */
    fun toImage() : Image? {
        return image?.let {
            Image("", it, null, it, -1, -1)
        }
    }

    // commentsCount takes part in equality although it is not a constructor property
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Header) return false
        return title == other.title && caption == other.caption &&
            image == other.image && commentsCount == other.commentsCount
    }

    override fun hashCode(): Int {
        // Mixes the same four fields equals compares, null counting as 0, so equal headers hash
        // equally.
        var result = title?.hashCode() ?: 0
        result = result * 31 + (caption?.hashCode() ?: 0)
        result = result * 31 + (image?.hashCode() ?: 0)
        result = result * 31 + (commentsCount?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Header(title=$title, caption=$caption, image=$image, commentsCount=$commentsCount)"
    }
}
