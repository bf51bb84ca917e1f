/*
 * Describes an article with display fields plus mutable colours, read flag and download state;
 * toArticleId and palette have default bodies that hand this article to the top-level helpers
 * toArticleId and getPalette.
 */
package cz.obvaren.article.model

import cz.obvaren.articles.model.getPalette
import cz.obvaren.articles.model.toArticleId
import cz.obvaren.color.model.ColorOwner
import cz.obvaren.color.model.ColorPalette
import cz.obvaren.color.model.Colors

import java.util.Date

interface Article : Identifiable, ColorOwner {
    val title: String
    val date: Date
    val thumbnail: String
    val perex: String?
    val comments: Int?
    var colors: Colors?
    var read: Boolean
    val url: String
    var downloadState: Download?
    fun copy(): Article
    fun toArticleId(): ArticleId = toArticleId(this)

    /**
     * A getter with no backing field, so getPalette runs again on every read.
     */
    override val palette: ColorPalette get() = getPalette(this)
}
