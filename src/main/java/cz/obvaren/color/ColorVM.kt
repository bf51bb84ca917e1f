/*
 * ViewModel giving the UI palette saving; each call goes straight on to ColorStoreUC unchanged.
 */
package cz.obvaren.color

import androidx.lifecycle.ViewModel
import cz.obvaren.article.model.Article
import cz.obvaren.color.model.ColorPalette

class ColorVM(val colorStoreUC: ColorStoreUC) : ViewModel() {

    fun saveColors(article: Article, colorPalette: ColorPalette) {
        colorStoreUC.execute(article, colorPalette)
    }
}
