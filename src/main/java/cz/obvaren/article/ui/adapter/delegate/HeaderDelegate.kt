/*
 * Pairs the Header chunk model with HeaderHolder, so the article list shows header items as rows
 * of the HEADER view type.
 */
package cz.obvaren.article.ui.adapter.delegate

import android.view.ViewGroup
import cz.obvaren.article.model.adapter.chunk.Header
import cz.obvaren.article.ui.adapter.AdapterDelegate
import cz.obvaren.article.ui.adapter.ArticleViewType
import cz.obvaren.article.ui.holder.HeaderHolder

class HeaderDelegate : AdapterDelegate<Header, HeaderHolder>(Header::class, HeaderHolder::class) {

    override val articleViewType: ArticleViewType
        get() = ArticleViewType.HEADER

    /**
     * Creation goes through HeaderHolder.create with the given parent.
     */
    override fun onCreateHolder(parent: ViewGroup): HeaderHolder {
        return HeaderHolder.create(parent)
    }
}
