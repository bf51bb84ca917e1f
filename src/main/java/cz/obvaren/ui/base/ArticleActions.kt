/*
 * Declares the callbacks a screen provides for article item actions: opening an article, its
 * comments, saving, sharing, category navigation and extracted colors.
 */
package cz.obvaren.ui.base

import cz.obvaren.article.model.Article
import cz.obvaren.color.model.ColorPalette

interface ArticleActions
{
    fun onArticleClicked(article: Article)

    fun onArticleCommentsClicked(article: Article)

    fun onArticleSaveClicked(article: Article)

    fun onArticleShareClicked(article: Article)

    fun onCategoryClicked(id: Int, name: String)

    fun onColorsExtracted(article: Article, result: ColorPalette)
}
