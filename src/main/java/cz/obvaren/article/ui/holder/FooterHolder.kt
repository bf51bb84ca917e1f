/*
 * Binds the article footer chunk: the author line, an optional card that links to the next article
 * with a rounded thumbnail, a comment-count chip and a share chip. Clicks are sent to the hint's
 * delegate with the "Footer" source tag. When the hint carries a palette, the chips are tinted and
 * a fading scrim is drawn in that color. With a null hint, no tint is applied and the clicks do
 * nothing.
 */
package cz.obvaren.article.ui.holder

import cz.obvaren.article.util.inflate
import cz.obvaren.article.util.setupTabletMargin
import cz.obvaren.article.util.setupTabletMarginStart
import cz.obvaren.article.util.setupTabletPadding
import cz.obvaren.util.alpha
import cz.obvaren.util.getQuantityString
import cz.obvaren.util.getString
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.elyeproj.loaderviewlibrary.LoaderImageView
import com.google.android.material.chip.Chip
import cz.obvaren.article.R
import cz.obvaren.article.model.adapter.ChunkHint
import cz.obvaren.article.model.adapter.chunk.Footer
import cz.obvaren.color.TintApplicator

class FooterHolder(itemView: View) : ArticleHolder<Footer>(itemView) {

    companion object {

        /**
         * Tablet padding and margins are applied once when the holder is created, not in onBind.
         */
        fun create(parent: ViewGroup) = FooterHolder(parent.inflate(R.layout.view_footer)).apply {
            itemView.findViewById<TextView>(R.id.author).setupTabletPadding()
            itemView.findViewById<Chip>(R.id.comments).setupTabletMarginStart()
            itemView.findViewById<TextView>(R.id.nextHint).setupTabletMarginStart()
            itemView.findViewById<TextView>(R.id.nextTitle).setupTabletMarginStart()
            itemView.findViewById<LoaderImageView>(R.id.nextThumbnail).setupTabletMargin(false)
        }
    }

    override fun onBind(model: Footer, hint: ChunkHint?) {
        itemView.findViewById<TextView>(R.id.author).text =
            itemView.context.getString(R.string.article_author, model.author.name)

        // isGone is set back to false on each bind, so a recycled holder shows the card again
        // after a model with no next article hid it.
        model.next?.let { next ->
            itemView.findViewById<ConstraintLayout>(R.id.nextArticle).isGone = false
            itemView.findViewById<TextView>(R.id.nextTitle).text = next.title
            itemView.findViewById<ConstraintLayout>(R.id.nextArticle).setOnClickListener { hint?.delegate?.onArticleClicked(next) }

            // Within the Kotlin apply, the receiver is Glide's RequestBuilder, so the inner apply
            // adds the request options: center crop first, then corners rounded by corner_radius.
            Glide.with(context).load(next.image).apply {
                apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(resources.getDimensionPixelSize(R.dimen.corner_radius))))
            }.into(itemView.findViewById<LoaderImageView>(R.id.nextThumbnail))
        } ?: run {
            itemView.findViewById<ConstraintLayout>(R.id.nextArticle).isGone = true
        }

        hint?.palette?.let {
            val color = getColor(it)
            // The scrim fades from the palette color at 15% alpha at the top to fully transparent
            // at the bottom.
            val gradientDrawable = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(color.alpha(0.15), color.alpha(0.0))
            )

            TintApplicator.apply(color, itemView.findViewById<Chip>(R.id.comments), itemView.findViewById<Chip>(R.id.share))
            itemView.findViewById<View>(R.id.scrim).background = gradientDrawable
        }

        itemView.findViewById<Chip>(R.id.comments).apply {
            // Zero comments show a plain label instead of the plural form. For example, 3 comments
            // passes 3 both as the plural quantity and as the format argument.
            text = when (model.comments) {
                0 -> getString(R.string.article_comments)
                else -> context.getQuantityString(R.plurals.article_comments, model.comments, model.comments)
            }

            setOnClickListener {
                // "Footer" tells the delegate where the click came from.
                hint?.delegate?.onCommentsClicked("Footer")
            }
        }

        itemView.findViewById<Chip>(R.id.share).apply {
            setOnClickListener {
                hint?.delegate?.onShareClicked("Footer")
            }
        }
    }
}
