/*
 * Pairs the Headline chunk model with HeadlineHolder, so the article list shows headline items as
 * rows of the HEADLINE view type.
 */
package cz.obvaren.article.ui.adapter.delegate

import android.view.ViewGroup
import cz.obvaren.article.model.adapter.chunk.Headline
import cz.obvaren.article.ui.adapter.AdapterDelegate
import cz.obvaren.article.ui.adapter.ArticleViewType
import cz.obvaren.article.ui.holder.HeadlineHolder

class HeadlineDelegate : AdapterDelegate<Headline, HeadlineHolder>(Headline::class, HeadlineHolder::class) {

    override val articleViewType: ArticleViewType
        get() = ArticleViewType.HEADLINE

    /**
     * Creation goes through HeadlineHolder.create with the given parent, nothing else.
     */
    override fun onCreateHolder(parent: ViewGroup): HeadlineHolder {
        return HeadlineHolder.create(parent)
    }
}
