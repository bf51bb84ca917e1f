/*
 * Holds a saved article's server fields plus its category id, and stores them in the article_saved
 * table.
 */
package cz.obvaren.articles.db

import cz.obvaren.article.model.Article
import cz.obvaren.article.model.Download
import cz.obvaren.article.model.api.AuthorImpl
import cz.obvaren.color.model.Colors

import java.util.Date

data class SavedArticle(
    override val id: Int,
    var cId: Int,
    override val title: String,
    override val perex: String?,
    override val date: Date,
    override val thumbnail: String,
    override val url: String,
    override val comments: Int?,
    val author: AuthorImpl
) : Article {

    /**
     * Because these are declared in the body, data-class equals, hashCode and copy ignore them.
     */
    override var colors: Colors? = null
    override var downloadState: Download? = null
    override var read: Boolean = false

    /**
     * Returns a new instance with the same constructor values, but colors, downloadState and read
     * go back to their defaults.
     */
    override fun copy(): Article {
        return copy(id = id)
    }

    companion object {
        const val TABLE_NAME = "article_saved"
    }
}
