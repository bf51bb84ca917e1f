/*
 * Pairs the Sources chunk model with SourceHolder, so a sources item in the article list is shown
 * as a SOURCE row.
 */
package cz.obvaren.article.ui.adapter.delegate

import android.view.ViewGroup
import cz.obvaren.article.model.adapter.chunk.Sources
import cz.obvaren.article.ui.adapter.AdapterDelegate
import cz.obvaren.article.ui.adapter.ArticleViewType
import cz.obvaren.article.ui.holder.SourceHolder

class SourceDelegate : AdapterDelegate<Sources, SourceHolder>(Sources::class, SourceHolder::class) {

    override val articleViewType: ArticleViewType
        get() = ArticleViewType.SOURCE

    /**
     * Creation goes through SourceHolder.create with the given parent.
     */
    override fun onCreateHolder(parent: ViewGroup): SourceHolder {
        return SourceHolder.create(parent)
    }
}
