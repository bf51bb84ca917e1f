/*
 * Pairs the Store chunk model with StoreHolder, so store items in the article list are shown as
 * STORE rows.
 */
package cz.obvaren.article.ui.adapter.delegate

import android.view.ViewGroup
import cz.obvaren.article.model.adapter.chunk.Store
import cz.obvaren.article.ui.adapter.AdapterDelegate
import cz.obvaren.article.ui.adapter.ArticleViewType
import cz.obvaren.article.ui.holder.StoreHolder

class StoreDelegate : AdapterDelegate<Store, StoreHolder>(Store::class, StoreHolder::class) {

    override val articleViewType: ArticleViewType
        get() = ArticleViewType.STORE

    /**
     * Creation goes through StoreHolder.create with the given parent.
     */
    override fun onCreateHolder(parent: ViewGroup): StoreHolder {
        return StoreHolder.create(parent)
    }
}
