/*
 * Binds an article header chunk (headline, optional caption, image, and play, share and close
 * chips) to a list item and passes clicks to the hint's delegate. The create factory inflates the
 * layout and applies tablet margins to the image views and share chip before wrapping the view.
 * onBind fills the text, sets chip visibility and the play/stop state, then loads the image with
 * Glide. Colors extracted from that image flow into applyColors, which tints the chips and caption
 * and paints a fading scrim. A palette already carried by the hint is applied at once, before the
 * image arrives.
 */
package cz.obvaren.article.ui.holder

import cz.obvaren.article.util.forChunk
import cz.obvaren.article.util.inflate
import cz.obvaren.article.util.setupTabletMargin
import cz.obvaren.article.util.setupTabletMarginStart
import cz.obvaren.color.considerColorExtraction
import cz.obvaren.util.alpha
import cz.obvaren.util.getForegroundColor
import cz.obvaren.util.getString
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isVisible

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.elyeproj.loaderviewlibrary.LoaderTextView
import com.google.android.material.chip.Chip
import cz.obvaren.article.R
import cz.obvaren.article.speech.SpeechEngine
import cz.obvaren.article.model.adapter.ChunkHint
import cz.obvaren.article.model.adapter.chunk.Header
import cz.obvaren.color.TintApplicator
import cz.obvaren.color.model.ColorPalette

class HeaderHolder(itemView: View) : ArticleHolder<Header>(itemView) {

    companion object {
        fun create(parent: ViewGroup): HeaderHolder = parent.inflate(R.layout.view_header).also {
            it.findViewById<View>(R.id.fakeImage).setupTabletMargin()
            it.findViewById<ImageView>(R.id.image).setupTabletMargin()
            it.findViewById<Chip>(R.id.share).setupTabletMarginStart()
        }.let(::HeaderHolder)
    }

    /**
     * The single color from getColor drives everything here, and the scrim fades top to bottom
     * from 15% of that color's alpha to fully transparent.
     */
    fun applyColors(colors: ColorPalette) {
        val color = getColor(colors)
        TintApplicator.apply(color, itemView.findViewById<Chip>(R.id.play), itemView.findViewById<Chip>(R.id.share))

        val caption = itemView.findViewById<TextView>(R.id.caption)
        TintApplicator.apply(color, caption)

        val background = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(
                color.alpha(0.15), color.alpha(0.0)
            )
        )
        itemView.findViewById<View>(R.id.scrim).background = background
        // Only a visible caption gets a foreground text color, so onBind must set caption
        // visibility before calling this.
        if (caption.isVisible) {
            caption.setTextColor(color.getForegroundColor(context))
        }
    }

    override fun onBind(model: Header, hint: ChunkHint?): Unit = itemView.run {

        findViewById<LoaderTextView>(R.id.headline).apply {
            text = model.title
        }

        findViewById<TextView>(R.id.caption).apply {
            text = model.caption
            // A null or empty caption hides the view, for example "" gives isVisible = false.
            isVisible = model.caption.isNullOrEmpty().not()
        }

        // A null speechPossible value counts as possible here, because only an explicit false
        // hides the chip.
        findViewById<Chip>(R.id.play).run {
            // The play chip shows only when a hint exists and is not instant, and the engine can
            // speak Czech, so a null hint hides it.
            isVisible = hint != null && !hint.isInstant && SpeechEngine.speechPossible.value != false
            // The hint is read when the click happens, so with a null hint or delegate the tap
            // does nothing.
            setOnClickListener { hint?.delegate?.onPlayClicked("Header") }
        }

        findViewById<Chip>(R.id.share).setOnClickListener { hint?.delegate?.onShareClicked("Header") }

        findViewById<ImageButton>(R.id.close).setOnClickListener { hint?.delegate?.onCloseClicked() }

        // This runs after the caption visibility is set above, so the check in applyColors sees
        // the current state.
        hint?.palette?.let(::applyColors)

        // The line limits are set only when a title exists, and otherwise the layout's own values
        // stay.
        if (model.title != null) {
            findViewById<LoaderTextView>(R.id.headline).minLines = 1
            findViewById<LoaderTextView>(R.id.headline).maxLines = 5
        }

        // A null hint or a null isPlaying shows the play icon and text, the same as not playing.
        if (hint?.isPlaying == true) {
            findViewById<Chip>(R.id.play).setChipIcon(getDrawable(R.drawable.article_stop))
            findViewById<Chip>(R.id.play).text = getString(R.string.article_stop)
        } else {
            findViewById<Chip>(R.id.play).setChipIcon(getDrawable(R.drawable.article_play))
            findViewById<Chip>(R.id.play).text = getString(R.string.article_play)
        }

        Glide.with(this)
            .forChunk(model)
            .apply(
                RequestOptions().transforms(CenterCrop(), RoundedCorners(resources.getDimensionPixelSize(R.dimen.article_cardCorner)))
            )
            .also {
                // Colors extracted from the loaded image recolor the header and, when asked, the article
                it.considerColorExtraction(hint?.palette) { colors, applyToDelegate ->
                    applyColors(colors)
                    // The colors reach the delegate only when the extraction callback passes true,
                    // while the header itself is always recolored.
                    if (applyToDelegate) hint?.delegate?.onPaletteChanged(colors)
                }
            }
            .into(findViewById<ImageView>(R.id.image))

        model.toImage()?.let { image ->
            findViewById<ImageView>(R.id.image).apply {
                // The name is built from the image id, so an image with id 42 gets "image_42", and
                // a chunk without an image keeps its old name and listener.
                transitionName = "image_${image.id}"
            }

            findViewById<ImageView>(R.id.image).setOnClickListener {
                hint?.delegate?.onImageClick(image, findViewById<ImageView>(R.id.image))
            }
        }
    }

}
