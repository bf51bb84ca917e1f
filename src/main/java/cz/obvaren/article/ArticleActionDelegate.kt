/*
 * Declares callbacks an implementer must handle for actions on an article: an article hint, an
 * image with its view, a link, a package name, a store, a palette that may be null, and
 * string-tagged play, share and comment actions.
 */
package cz.obvaren.article

import android.widget.ImageView

import cz.obvaren.article.model.adapter.chunk.Image
import cz.obvaren.article.model.adapter.chunk.Store
import cz.obvaren.article.model.api.ArticleTitleHint
import cz.obvaren.color.model.ColorPalette

interface ArticleActionDelegate {
    fun onArticleClicked(article: ArticleTitleHint)
    fun onImageClick(image: Image, view: ImageView)
    fun onLinkClick(url: String)
    fun onAppOpenClick(packageName: String)
    fun onHeurekaTraceClick(store: Store)
    fun onPaletteChanged(palette: ColorPalette?)
    fun onPlayClicked(where: String)
    fun onShareClicked(where: String)
    fun onCommentsClicked(where: String)
    fun onCloseClicked()
    fun onReloadClicked()
}
