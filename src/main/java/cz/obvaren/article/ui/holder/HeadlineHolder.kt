/*
 * Shows a headline chunk as a single text view. The create factory adds tablet padding to the
 * inflated view. The hint-taking onBind ignores the hint and forwards to the one-argument
 * overload, which sets the text and then lets the headline's level apply its styling to the view.
 */
package cz.obvaren.article.ui.holder

import cz.obvaren.article.util.inflate
import cz.obvaren.article.util.setupTabletPadding
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cz.obvaren.article.R
import cz.obvaren.article.model.adapter.ChunkHint
import cz.obvaren.article.model.adapter.chunk.Headline

class HeadlineHolder(itemView: View) : ArticleHolder<Headline>(itemView) {

    companion object {
        fun create(parent: ViewGroup): HeadlineHolder = parent.inflate(R.layout.view_headline)
            .also { it.setupTabletPadding() }
            .let(::HeadlineHolder)
    }

    override fun onBind(model: Headline, hint: ChunkHint?) {
        onBind(model)
    }

    fun onBind(model: Headline) {
        itemView.findViewById<TextView>(R.id.text).apply {
            text = model.text
            // Level styling is applied after the text, on the same view.
            model.level.apply(this)
        }
    }

}
