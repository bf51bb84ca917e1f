/*
 * Stores an article's dark, normal and light palette shades in the local articles DAO, keyed by
 * the article id.
 */
package cz.obvaren.color

import cz.obvaren.arch.repository.BaseRepository
import cz.obvaren.article.model.Article
import cz.obvaren.articles.ArticlesLocalDao
import cz.obvaren.color.model.ColorPalette
import cz.obvaren.color.model.Colors

class ColorRepository(val dao: ArticlesLocalDao) : BaseRepository() {

    fun saveColors(article : Article, palette: ColorPalette) {
        saveColors(article.id, palette)
    }

    fun saveColors(articleId: Int, palette: ColorPalette) {
        // The Colors copy and the DAO write both run inside the base class's async block.
        async {
            val colors = Colors(palette.dark, palette.normal, palette.light)
            dao.setColors(articleId, colors)
        }
    }
}
