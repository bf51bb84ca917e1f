/*
 * Renders a blockquote chunk as one TextView. Its HTML is parsed, links are styled and made
 * clickable in the palette color, and a colored stripe is set across the whole text. The text is
 * then bound with link movement enabled.
 */
package cz.obvaren.article.ui.holder

import cz.obvaren.article.util.applyStyleToLinks
import cz.obvaren.article.util.inflate
import cz.obvaren.article.util.setupTabletPadding
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.QuoteSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.text.HtmlCompat

import cz.obvaren.article.R
import cz.obvaren.article.model.adapter.ChunkHint
import cz.obvaren.article.model.adapter.chunk.Blockquote
import cz.obvaren.article.util.BlockquoteSpan

class BlockquoteHolder(itemView: View) : ArticleHolder<Blockquote>(itemView) {
  override fun onBind(model: Blockquote, hint: ChunkHint?) {
    // One color drives the link style, the link text color and the quote stripe.
    val color = this.getColor(hint)
    // The model text is turned into a string and parsed in compact mode, which keeps block
    // elements from adding extra blank lines.
    val text = HtmlCompat.fromHtml(model.text.toString(), HtmlCompat.FROM_HTML_MODE_COMPACT).apply {
      // Link styling and the stripe are applied only when the parsed result is a
      // SpannableStringBuilder; any other Spanned is shown as parsed, without them.
      if (this is SpannableStringBuilder) {
        // Link clicks go to the hint's delegate, and nothing happens when the hint or the delegate
        // is null.
        this.applyStyleToLinks(context, color) { linkClicked ->
          hint?.delegate?.onLinkClick(linkClicked)
        }
        // The platform QuoteSpan only accepts stripe and gap sizes from API 28
        setSpan(
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) QuoteSpan(color, resources.getDimensionPixelSize(R.dimen.article_quote_stripe), resources.getDimensionPixelSize(R.dimen.article_quote_gap))
          else BlockquoteSpan(color, resources.getDimensionPixelSize(R.dimen.article_quote_stripe), resources.getDimensionPixelSize(R.dimen.article_quote_gap)),
          0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
      }
    }

    itemView.findViewById<TextView>(R.id.text).apply {
      this.text = text
      setLinkTextColor(color)
      // Without a movement method, the clickable spans would never receive taps.
      movementMethod = LinkMovementMethod.getInstance()
    }
  }

  companion object {
    /**
     * Uses the shared text layout, with extra side padding applied once at creation time.
     */
    fun create(parent: ViewGroup) = BlockquoteHolder(parent.inflate(R.layout.view_text)).apply {
      itemView.setupTabletPadding()
    }
  }
}
