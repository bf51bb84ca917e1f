/*
 * Holds one article's data as a data class that satisfies the Article interface, with top-level
 * helpers that work on any Article. copy() returns a new instance through the generated data-class
 * copy. toArticleId and getPalette build values from interface properties only, so other Article
 * types can share them.
 */
package cz.obvaren.articles.model

import cz.obvaren.article.model.Article
import cz.obvaren.article.model.ArticleId
import cz.obvaren.article.model.Download
import cz.obvaren.article.model.api.AuthorImpl
import cz.obvaren.color.model.ColorPalette
import cz.obvaren.color.model.Colors

import java.util.Date

data class ArticleImpl(override val id: Int,
                       override val title: String,
                       override val perex: String?,
                       override val date: Date,
                       override val thumbnail: String,
                       override val url: String,
                       override val comments: Int?,
                       val author: AuthorImpl,
                       var categoryId: Int?,
                       override var colors: Colors?,
                       override var read: Boolean,
                       override var downloadState: Download?) : Article {
    override fun toArticleId(): ArticleId = toArticleId(this)
    /**
     * Computed again on every read, so later changes to colors show up in the palette.
     */
    override val palette: ColorPalette get() = getPalette(this)
    /**
     * Every current property is passed on, so the result is shallow: author, colors and
     * downloadState are the same objects as in this instance.
     */
    override fun copy(): Article {
        return copy(
                id,
                title,
                perex,
                date,
                thumbnail,
                url,
                comments,
                author,
                categoryId,
                colors,
                read,
                downloadState
        )
    }
}

/**
 * Uses only interface properties and always passes null as the second ArticleId argument.
 */
fun toArticleId(article: Article): ArticleId =
    ArticleId(article.id, null, article.title, article.thumbnail, article.url)

/**
 * The article's stored colours, or an empty palette when it has none.
 */
fun getPalette(article: Article): ColorPalette = article.colors?.toPalette() ?: ColorPalette()
