/*
 * Holds local per-article state keyed by id: optional colors, a read flag, and download info.
 */
package cz.obvaren.articles.db

import cz.obvaren.article.model.ArticleMetadata
import cz.obvaren.article.model.Download
import cz.obvaren.color.model.Colors

data class LocalArticle(
    val id: Int,
    var colors: Colors? = null,
    override var read: Boolean = false,
    override var download: Download? = null
) : ArticleMetadata {
    companion object
}
