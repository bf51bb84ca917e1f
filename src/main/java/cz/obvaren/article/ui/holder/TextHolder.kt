/*
 * Renders a Text chunk's HTML as selectable text. Its links are coloured with the chunk colour,
 * and taps on them go to the hint's delegate.
 */
package cz.obvaren.article.ui.holder

import cz.obvaren.article.util.applyStyleToLinks
import cz.obvaren.article.util.inflate
import cz.obvaren.article.util.setupTabletPadding
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup

import androidx.core.text.HtmlCompat

import cz.obvaren.article.R
import cz.obvaren.article.model.adapter.ChunkHint
import cz.obvaren.article.model.adapter.chunk.Text

import kotlinx.android.synthetic.main.view_text.view.*

class TextHolder(itemView: View) : ArticleHolder<Text>(itemView) {

    companion object {

        fun create(parent: ViewGroup): TextHolder {
            val view = parent.inflate(R.layout.view_text)
            view.setupTabletPadding()

            return TextHolder(view)
        }
    }

    override fun onBind(model: Text, hint: ChunkHint?) {
        val color = getColor(hint)
        // Compact mode separates block elements with a single line break rather than two.
        val text = HtmlCompat.fromHtml(model.text.toString(), HtmlCompat.FROM_HTML_MODE_COMPACT)

        // Link restyling runs only when fromHtml returns a SpannableStringBuilder; any other
        // Spanned is shown with its links as parsed.
        if (text is SpannableStringBuilder) {
            text.applyStyleToLinks(itemView.context,
                    color
            ) { url ->
                hint?.delegate?.onLinkClick(url)
            }
        }

        itemView.text.apply {
            this.text = text
            setTextIsSelectable(false)  // selection is switched off for the measure pass and on again
            measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setTextIsSelectable(true)
            setLinkTextColor(color)
            // This is set after setTextIsSelectable(true), which replaces the movement method, so
            // this order keeps links tappable while the text stays selectable.
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

}
