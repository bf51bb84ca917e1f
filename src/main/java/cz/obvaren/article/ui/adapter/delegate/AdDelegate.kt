/*
 * Pairs the Ad chunk model with AdHolder, so the article list tags these items with the AD view
 * type.
 */
package cz.obvaren.article.ui.adapter.delegate

import android.view.ViewGroup
import cz.obvaren.article.model.adapter.chunk.Ad
import cz.obvaren.article.ui.adapter.AdapterDelegate
import cz.obvaren.article.ui.adapter.ArticleViewType
import cz.obvaren.article.ui.holder.AdHolder

class AdDelegate : AdapterDelegate<Ad, AdHolder>(Ad::class, AdHolder::class) {

    override val articleViewType: ArticleViewType
        get() = ArticleViewType.AD

    /**
     * Holder construction is handed to AdHolder.create with the same parent.
     */
    override fun onCreateHolder(parent: ViewGroup): AdHolder {
        return AdHolder.create(parent)
    }
}
