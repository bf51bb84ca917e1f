/*
 * Renders a Sources chunk as one text: a pluralised heading for the source count, then each source
 * title as its own link, separated by commas. Tapping a title hands its URL to the hint's
 * delegate, and does nothing when the hint or the delegate is null.
 */
package cz.obvaren.article.ui.holder

import cz.obvaren.article.util.inflate
import cz.obvaren.article.util.setupTabletPadding
import cz.obvaren.util.getQuantityString
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup

import cz.obvaren.article.R
import cz.obvaren.article.model.adapter.ChunkHint
import cz.obvaren.article.model.adapter.chunk.Sources
import cz.obvaren.article.util.TextUrlSpan

import kotlinx.android.synthetic.main.view_source.view.*

class SourceHolder(itemView: View) : ArticleHolder<Sources>(itemView) {

    companion object {

        fun create(parent: ViewGroup): SourceHolder {
            val view = parent.inflate(R.layout.view_source)
            view.setupTabletPadding()

            return SourceHolder(view)
        }
    }

    override fun onBind(model: Sources, hint: ChunkHint?) {
        val color = getColor(hint)
        // The size is passed twice: once to pick the plural form and once as the format argument.
        val builder = SpannableStringBuilder(
                context.getQuantityString(R.plurals.article_source,
                        model.size,
                        model.size
                )
        )

        model.forEachIndexed { index, source ->
            if (index > 0) {
                // Only titles after the first get a separator, so titles A, B and C read "A, B, C"
                // with no leading comma.
                builder.append(", ")
            }
            builder.append(
                    source.title,
                    TextUrlSpan(
                            source.url,
                            color,
                            itemView.context
                    ) { url ->
                        hint?.delegate?.onLinkClick(url)
                    },
                    SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        itemView.text.text = builder
        itemView.text.setLinkTextColor(color)
        // Without this, taps on the title spans are not dispatched to them.
        itemView.text.movementMethod = LinkMovementMethod.getInstance()
    }

}
