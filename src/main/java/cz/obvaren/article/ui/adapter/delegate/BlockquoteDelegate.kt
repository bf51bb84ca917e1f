/*
 * Pairs the Blockquote chunk model with BlockquoteHolder; the class tokens passed to the base type
 * tie this delegate to quoted passages shown as BLOCKQUOTE rows.
 */
package cz.obvaren.article.ui.adapter.delegate

import android.view.ViewGroup
import cz.obvaren.article.model.adapter.chunk.Blockquote
import cz.obvaren.article.ui.adapter.AdapterDelegate
import cz.obvaren.article.ui.adapter.ArticleViewType
import cz.obvaren.article.ui.holder.BlockquoteHolder

class BlockquoteDelegate : AdapterDelegate<Blockquote, BlockquoteHolder>(Blockquote::class, BlockquoteHolder::class) {

    override val articleViewType: ArticleViewType
        get() = ArticleViewType.BLOCKQUOTE

    /**
     * Creation goes through BlockquoteHolder.create with the given parent.
     */
    override fun onCreateHolder(parent: ViewGroup): BlockquoteHolder {
        return BlockquoteHolder.create(parent)
    }
}
