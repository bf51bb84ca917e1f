/*
 * Pairs the Loading chunk model with LoadingHolder, so a loading item in the article list is shown
 * as a LOADING row.
 */
package cz.obvaren.article.ui.adapter.delegate

import android.view.ViewGroup
import cz.obvaren.article.model.adapter.chunk.Loading
import cz.obvaren.article.ui.adapter.AdapterDelegate
import cz.obvaren.article.ui.adapter.ArticleViewType
import cz.obvaren.article.ui.holder.LoadingHolder

class LoadingDelegate : AdapterDelegate<Loading, LoadingHolder>(Loading::class, LoadingHolder::class) {

    override val articleViewType: ArticleViewType
        get() = ArticleViewType.LOADING

    /**
     * Creation goes through LoadingHolder.create with the given parent.
     */
    override fun onCreateHolder(parent: ViewGroup): LoadingHolder {
        return LoadingHolder.create(parent)
    }
}
