/*
 * Renders a single highlighted article card. The headline, perex, read marker and comment count
 * come straight from the Article, and the thumbnail is loaded through Glide with a
 * color-extraction hook. When a palette arrives, applyColors tints the action chips and the card
 * background. On its first run it also swaps the loading placeholders for the real chips. Every
 * user action on the card is forwarded to the ArticleActions listener passed to create.
 */
package cz.obvaren.ui.stream.holder

import cz.obvaren.color.considerColorExtraction
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.elyeproj.loaderviewlibrary.LoaderImageView
import com.elyeproj.loaderviewlibrary.LoaderTextView
import com.google.android.material.chip.Chip
import cz.obvaren.R
import cz.obvaren.article.model.Article
import cz.obvaren.color.TintApplicator
import cz.obvaren.color.model.ColorPalette
import cz.obvaren.ui.base.ArticleActions
import cz.obvaren.ui.view.SaveChip

class StreamHighlightHolder(
    itemView: View,
    val listener: ArticleActions
) : RecyclerView.ViewHolder(itemView) {

    fun bind(article: Article?) {
        if (article != null) {
            itemView.findViewById<LoaderTextView>(R.id.headline).apply {
                minLines = 1
                text = article.title
            }
            itemView.findViewById<LoaderTextView>(R.id.perex).text = article.perex
            itemView.findViewById<Chip>(R.id.comments).text = article.comments.toString()
            itemView.findViewById<ImageView>(R.id.read).visibility =
                if (article.read) View.VISIBLE else View.GONE

            // Glide applies the transforms in order, so the corners are rounded on the already
            // center-cropped image.
            val builder = Glide.with(itemView)
                .load(article.thumbnail)
                .apply(
                    RequestOptions()
                        .transforms(
                            CenterCrop(),
                            RoundedCorners(itemView.resources.getDimensionPixelSize(R.dimen.corner_radius))
                        )
                )
            // The callback tints the card. The listener hears about the palette only when changed
            // is true.
            builder.considerColorExtraction(article) { colorPalette: ColorPalette, changed: Boolean ->
                applyColors(colorPalette)
                if (changed) listener.onColorsExtracted(article, colorPalette)
            }
            // The extraction hook is attached to the builder before into(), which starts the
            // request, so it is in place when the image arrives.
            builder.into(itemView.findViewById<LoaderImageView>(R.id.thumbnail))

            // Listeners are reassigned on every bind so a recycled card always reports the article
            // it currently shows.
            itemView.setOnClickListener { listener.onArticleClicked(article) }
            itemView.findViewById<SaveChip>(R.id.save).setOnClickListener { listener.onArticleSaveClicked(article) }
            itemView.findViewById<Chip>(R.id.comments).setOnClickListener { listener.onArticleCommentsClicked(article) }
            itemView.findViewById<Chip>(R.id.share).setOnClickListener { listener.onArticleShareClicked(article) }
            // Download state is set on each bind because the card may have shown a different
            // article before.
            itemView.findViewById<SaveChip>(R.id.save).setDownload(article.downloadState)
        }
    }

    /**
     * Runs from the extraction callback for every palette result, so it can run many times per
     * card. The visibility check below keeps the placeholder swap to a single pass.
     */
    fun applyColors(colors: ColorPalette) {
        TintApplicator.apply(colors.getColor(itemView.context),
            itemView.findViewById<Chip>(R.id.comments),
            itemView.findViewById<SaveChip>(R.id.save),
            itemView.findViewById<Chip>(R.id.share)
        )
        // The cast requires the inflated root to be a ViewGroup. The group is needed both for the
        // background tint and for removing the placeholder children.
        val group = itemView as ViewGroup
        TintApplicator.applyBackground(
            colors.getColor(itemView.context),
            group,
            0f,
            ContextCompat.getDrawable(group.context, R.drawable.stream_card_bottom)
        )

        // Once colors are known, replace the loading placeholders with the real chips
        if (itemView.findViewById<Chip>(R.id.share).visibility == View.INVISIBLE) {
            // Only the share chip's visibility is checked, so all three placeholders go together.
            // Later calls find share visible and skip this block.
            group.run {
                removeView(itemView.findViewById<LoaderImageView>(R.id.sharePlaceholder))
                removeView(itemView.findViewById<LoaderImageView>(R.id.savePlaceholder))
                removeView(itemView.findViewById<LoaderImageView>(R.id.commentsPlaceholder))
                itemView.findViewById<Chip>(R.id.share).visibility = View.VISIBLE
                itemView.findViewById<SaveChip>(R.id.save).visibility = View.VISIBLE
                itemView.findViewById<Chip>(R.id.comments).visibility = View.VISIBLE
            }
        }
    }

    companion object {
        fun create(parent: ViewGroup, listener: ArticleActions): StreamHighlightHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_stream_highlight, parent, false)
            return StreamHighlightHolder(
                view,
                listener
            )
        }
    }
}
