/*
 * Use case that forwards an article and its palette to ColorRepository for storage.
 */
package cz.obvaren.color

import cz.obvaren.article.model.Article
import cz.obvaren.color.model.ColorPalette

class ColorStoreUC(val repo : ColorRepository) {

    fun execute(article: Article, colorPalette: ColorPalette) {
        repo.saveColors(article, colorPalette)
    }
}
