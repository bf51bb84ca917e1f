/*
 * Pairs the Bullets chunk model with BulletHolder, so a bullet list chunk appears as one BULLET
 * row of the article list.
 */
package cz.obvaren.article.ui.adapter.delegate

import android.view.ViewGroup
import cz.obvaren.article.model.adapter.chunk.Bullets
import cz.obvaren.article.ui.adapter.AdapterDelegate
import cz.obvaren.article.ui.adapter.ArticleViewType
import cz.obvaren.article.ui.holder.BulletHolder

class BulletDelegate : AdapterDelegate<Bullets, BulletHolder>(Bullets::class, BulletHolder::class) {

    override val articleViewType: ArticleViewType
        get() = ArticleViewType.BULLET

    /**
     * Creation goes through BulletHolder.create with the given parent.
     */
    override fun onCreateHolder(parent: ViewGroup): BulletHolder {
        return BulletHolder.create(parent)
    }
}
