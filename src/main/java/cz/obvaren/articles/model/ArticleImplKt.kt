package cz.obvaren.articles.model

import cz.obvaren.article.model.Article
import cz.obvaren.article.model.ArticleId
import cz.obvaren.color.model.ColorPalette

fun toArticleId(article: Article): ArticleId =
    ArticleId(article.id, null, article.title, article.thumbnail, article.url)

/**
 * The article's stored colours, or an empty palette when it has none.
 */
fun getPalette(article: Article): ColorPalette = article.colors?.toPalette() ?: ColorPalette()
