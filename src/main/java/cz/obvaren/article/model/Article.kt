package cz.obvaren.article.model

import cz.obvaren.color.model.ColorOwner
import cz.obvaren.color.model.Colors

import java.util.Date

/**
 * Combines the Int id from Identifiable with the colours from ColorOwner.
 */
interface Article : Identifiable, ColorOwner {
    fun getTitle(): String
    fun getDate(): Date
    fun getThumbnail(): String
    fun getPerex(): String
    /**
     * The comment count is nullable, so callers must allow for no count.
     */
    fun getComments(): Int?
    fun getColors(): Colors
    fun setColors(colors: Colors)
    fun getRead(): Boolean
    fun setRead(read: Boolean)
    fun getUrl(): String
    fun getDownloadState(): Download
    fun setDownloadState(state: Download)
    fun copy(): Article
    fun toArticleId(): ArticleId
}
