/*
 * Shows a YouTube chunk as a preview image sized to the screen width at a 4:3 ratio, with a play
 * button on top. Tapping the image or the play button opens the chunk's link through the hint's
 * delegate. `create` inflates the layout and applies the tablet margin before the constructor
 * sizes the item. On bind, Glide loads the image. When colour extraction yields a palette, its
 * colour tints the image, fills the rounded play-button background and picks the icon colour that
 * contrasts more with it.
 */
package cz.obvaren.article.ui.holder

import cz.obvaren.article.util.forChunk
import cz.obvaren.article.util.inflate
import cz.obvaren.article.util.setDimensions
import cz.obvaren.article.util.setupTabletMargin
import cz.obvaren.color.considerColorExtraction
import cz.obvaren.util.colorStateList
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.graphics.ColorUtils

import com.bumptech.glide.Glide
import cz.obvaren.article.R
import cz.obvaren.article.model.adapter.ChunkHint
import cz.obvaren.article.model.adapter.chunk.YouTube
import cz.obvaren.color.TintApplicator

class YouTubeHolder(itemView: View) : ArticleHolder<YouTube>(itemView) {

    companion object {
        fun create(parent: ViewGroup): YouTubeHolder {
            val view = parent.inflate(R.layout.view_youtube)
            view.setupTabletMargin()
            return YouTubeHolder(view)
        }
    }

    init {
        val width = resources.displayMetrics.widthPixels
        // Height is three quarters of the screen width, so a 1080 px wide screen gives an 810 px
        // tall item.
        val height = (width * 0.75).toInt()
        itemView.setDimensions(width, height)
    }

    override fun onBind(model: YouTube, hint: ChunkHint?) {
        // Without a hint or delegate the tap does nothing; the delegate opens the link as any link.
        itemView.findViewById<ImageView>(R.id.image).setOnClickListener { hint?.delegate?.onLinkClick(model.link) }
        itemView.findViewById<ImageView>(R.id.imagePlay).setOnClickListener { hint?.delegate?.onLinkClick(model.link) }
        val builder = Glide.with(itemView).forChunk(model)
        // The image tint, play-button background and icon tint are set only inside this palette
        // callback.
        builder.considerColorExtraction(null) { palette, _ ->
            val color = palette.getColor(itemView.context)
            TintApplicator.apply(color, itemView.findViewById<ImageView>(R.id.image))
            val background = GradientDrawable()
            // Both gradient stops use the same colour, so the background is a solid fill with
            // rounded corners.
            background.setColors(intArrayOf(color, color))
            background.cornerRadius = resources.getDimension(R.dimen.corner_round)
            itemView.findViewById<ImageView>(R.id.imagePlay).background = background
            val inactiveColor = getColor(R.color.colorPlayButtonInactive)
            val playColor = getColor(R.color.colorPlayButton)
            // Contrast ratios of the two candidate icon colours are measured against the palette
            // colour.
            val whiteContrast = ColorUtils.calculateContrast(inactiveColor, color)
            val darkContrast = ColorUtils.calculateContrast(playColor, color)
            // The candidate with the higher ratio wins; on a tie the play colour is used.
            itemView.findViewById<ImageView>(R.id.imagePlay).imageTintList = (if (whiteContrast > darkContrast) inactiveColor else playColor).colorStateList(1.0)
        }
        // Loading starts only after the extraction callback has been registered on the same
        // builder.
        builder.into(itemView.findViewById<ImageView>(R.id.image))
    }
}
