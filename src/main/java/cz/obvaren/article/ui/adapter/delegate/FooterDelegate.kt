/*
 * Pairs the Footer chunk model with FooterHolder, so the article list shows footer items as rows
 * of the FOOTER view type.
 */
package cz.obvaren.article.ui.adapter.delegate

import android.view.ViewGroup
import cz.obvaren.article.model.adapter.chunk.Footer
import cz.obvaren.article.ui.adapter.AdapterDelegate
import cz.obvaren.article.ui.adapter.ArticleViewType
import cz.obvaren.article.ui.holder.FooterHolder

class FooterDelegate : AdapterDelegate<Footer, FooterHolder>(Footer::class, FooterHolder::class) {

    override val articleViewType: ArticleViewType
        get() = ArticleViewType.FOOTER

    /**
     * Creation goes through FooterHolder.create with the given parent.
     */
    override fun onCreateHolder(parent: ViewGroup): FooterHolder {
        return FooterHolder.create(parent)
    }
}
