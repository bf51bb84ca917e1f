/*
 * Pairs the Text chunk model with TextHolder; note the view type is PARAGRAPH, not one named after
 * Text.
 */
package cz.obvaren.article.ui.adapter.delegate

import android.view.ViewGroup
import cz.obvaren.article.model.adapter.chunk.Text
import cz.obvaren.article.ui.adapter.AdapterDelegate
import cz.obvaren.article.ui.adapter.ArticleViewType
import cz.obvaren.article.ui.holder.TextHolder

class TextDelegate : AdapterDelegate<Text, TextHolder>(Text::class, TextHolder::class) {

    override val articleViewType: ArticleViewType
        get() = ArticleViewType.PARAGRAPH

    /**
     * Creation goes through TextHolder.create with the given parent.
     */
    override fun onCreateHolder(parent: ViewGroup): TextHolder {
        return TextHolder.create(parent)
    }
}
