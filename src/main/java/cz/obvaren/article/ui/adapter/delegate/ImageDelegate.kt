/*
 * Pairs the single Image chunk model with ImageHolder, shown as rows of the IMAGE view type.
 */
package cz.obvaren.article.ui.adapter.delegate

import android.view.ViewGroup
import cz.obvaren.article.model.adapter.chunk.Image
import cz.obvaren.article.ui.adapter.AdapterDelegate
import cz.obvaren.article.ui.adapter.ArticleViewType
import cz.obvaren.article.ui.holder.ImageHolder

class ImageDelegate : AdapterDelegate<Image, ImageHolder>(Image::class, ImageHolder::class) {

    override val articleViewType: ArticleViewType
        get() = ArticleViewType.IMAGE

    /**
     * Unlike most sibling delegates, this passes an extra false argument to the holder factory
     * alongside the parent.
     */
    override fun onCreateHolder(parent: ViewGroup): ImageHolder {
        return ImageHolder.create(parent, false)
    }
}
