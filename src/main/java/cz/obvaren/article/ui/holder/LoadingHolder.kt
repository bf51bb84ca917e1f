/*
 * Binds a loading placeholder chunk. create inflates the layout and applies tablet spacing to the
 * image, the share button and four text views. onBind then fills the headline and caption, and
 * when the hint carries a palette it tints the controls, caption and scrim from one colour.
 */
package cz.obvaren.article.ui.holder

import cz.obvaren.article.util.inflate
import cz.obvaren.article.util.setupTabletMargin
import cz.obvaren.article.util.setupTabletMarginStart
import cz.obvaren.article.util.setupTabletPadding
import cz.obvaren.util.alpha
import cz.obvaren.util.getForegroundColor
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.core.view.isVisible
import cz.obvaren.article.R
import cz.obvaren.article.model.adapter.ChunkHint
import cz.obvaren.article.model.adapter.chunk.Loading
import cz.obvaren.color.TintApplicator
import kotlinx.android.synthetic.main.view_loading.view.*

class LoadingHolder(itemView: View) : ArticleHolder<Loading>(itemView) {

    companion object {

        fun create(parent: ViewGroup): LoadingHolder {
            val itemView = parent.inflate(R.layout.view_loading)
            itemView.image.setupTabletMargin()
            itemView.share.setupTabletMarginStart()
            for (view in arrayOf(itemView.text, itemView.text2, itemView.text3, itemView.text4)) {
                view.setupTabletPadding()
            }
            return LoadingHolder(itemView)
        }
    }

    override fun onBind(model: Loading, hint: ChunkHint?) {
        itemView.headline.setText(model.title)

        itemView.caption.setText(model.caption)
        // The caption is shown only for non-empty text, so both null and "" hide it.
        itemView.caption.isVisible = model.caption?.isNotEmpty() == true

        // With a null title the line limits are left as they are, including any set by an earlier
        // bind of this recycled holder.
        if (model.title != null) {
            itemView.headline.minLines = 1
            itemView.headline.maxLines = 5
        }

        // Without a hint or palette nothing is tinted, so colours from an earlier bind stay on a
        // reused view.
        hint?.palette?.let { palette ->
            @ColorInt val color = getColor(palette)

            TintApplicator.apply(color, itemView.play, itemView.share)
            TintApplicator.apply(color, itemView.caption)

            // The scrim fades from the colour at 15% alpha at the top to fully transparent at the
            // bottom.
            val gradient = GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    intArrayOf(color.alpha(0.15), color.alpha(0.00)))

            itemView.scrim.background = gradient

            // The caption text colour is derived from the palette colour and is only set when the
            // caption is visible.
            if (itemView.caption.isVisible) {
                itemView.caption.setTextColor(color.getForegroundColor(context))
            }
        }
    }
}
