/*
 * Pairs the Images chunk model with ImagesHolder, a separate IMAGES view type from the single
 * IMAGE one.
 */
package cz.obvaren.article.ui.adapter.delegate

import android.view.ViewGroup
import cz.obvaren.article.model.adapter.chunk.Images
import cz.obvaren.article.ui.adapter.AdapterDelegate
import cz.obvaren.article.ui.adapter.ArticleViewType
import cz.obvaren.article.ui.holder.ImagesHolder

class ImagesDelegate : AdapterDelegate<Images, ImagesHolder>(Images::class, ImagesHolder::class) {

    override val articleViewType: ArticleViewType
        get() = ArticleViewType.IMAGES

    /**
     * Creation goes through ImagesHolder.create with the given parent, with no extra flag.
     */
    override fun onCreateHolder(parent: ViewGroup): ImagesHolder {
        return ImagesHolder.create(parent)
    }
}
