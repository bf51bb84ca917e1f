/*
 * Binds an article's image chunk into a list row, either on its own or inside a group. The inGroup
 * flag is fixed at creation: it makes init stretch the image to fill its parent, and makes onBind
 * skip its size calculation. onBind sizes the view, then either loads the image through loadImage
 * or, when the hint reports slow internet, shows a tinted placeholder that loads on tap. A
 * LiveData observer kept in slowNetObserver loads the image once the slow-internet flag turns
 * false.
 */
package cz.obvaren.article.ui.holder

import cz.obvaren.article.util.forChunk
import cz.obvaren.article.util.inflate
import cz.obvaren.article.util.setDimensions
import cz.obvaren.article.util.setupTabletMargin
import cz.obvaren.color.considerColorExtraction
import cz.obvaren.util.alpha
import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import cz.obvaren.article.R
import cz.obvaren.article.model.adapter.ChunkHint
import cz.obvaren.article.model.adapter.chunk.Image
import cz.obvaren.color.TintApplicator
import cz.obvaren.color.model.ColorPalette

import kotlin.math.max

class ImageHolder private constructor(view: View, private val inGroup: Boolean) : ArticleHolder<Image>(view) {

    /**
     * Kept across binds so the next onBind can unregister it before registering one for the new
     * model.
     */
    private var slowNetObserver: Observer<Boolean>? = null

    /**
     * Loads the chunk's image, tints the view from the palette found by considerColorExtraction,
     * and routes taps to the hint's delegate; taps do nothing without a hint or delegate.
     */
    fun loadImage(model: Image, hint: ChunkHint?) {
        val builder = Glide.with(itemView).forChunk(model)
        builder.considerColorExtraction(null) { palette: ColorPalette, _: Boolean ->
            TintApplicator.apply(
                palette.getColor(itemView.context),
                itemView.findViewById<ImageView>(R.id.image)
            )
        }
        builder.into(itemView.findViewById<ImageView>(R.id.image))
        itemView.findViewById<ImageView>(R.id.image).apply {
            setOnClickListener {
                hint?.delegate?.onImageClick(
                    model,
                    itemView.findViewById(R.id.image)
                )
            }
            // Clears the filter set by the slow-net placeholder, since this method also serves as
            // that placeholder's tap handler.
            colorFilter = null
        }
    }

    init {
        if (inGroup) {
            val image: ImageView = view.findViewById(R.id.image)
            val imageRoot = view.findViewById<FrameLayout>(R.id.imageRoot)
            imageRoot.setDimensions(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )

            // Drop vertical margins, keep horizontal ones
            (imageRoot.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
                params.marginStart = params.marginStart
                params.marginEnd = params.marginEnd
                params.topMargin = 0
                params.bottomMargin = 0
                imageRoot.layoutParams = params
            }
            image.setDimensions(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // Grouped images get a faint backdrop: the divider grey at alpha 0.1.
            view.findViewById<FrameLayout>(R.id.imageRoot).setBackgroundColor(
                getColor(R.color.colorGreyDivider).alpha(0.1)
            )
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onBind(model: Image, hint: ChunkHint?) {
        itemView.findViewById<ImageView>(R.id.image).apply {
            contentDescription = model.description
            // Each image gets a distinct transition name from its id, e.g. "image_42" for id 42.
            transitionName = "image_${model.id}"
        }

        // Image sizing
        itemView.findViewById<ImageView>(R.id.image).apply {
            if (!inGroup) {
                when {
                    model.hasValidDimensions() -> {
                        // Max dimensions
                        val availableWidth = context.resources.displayMetrics.widthPixels
                        val topDimension = max(model.width, model.height)

                        // Example on a 1080-pixel-wide screen: an 800x600 image with ratio() below
                        // 1.2 takes the full width and a height of 600*1080/800 = 810, using
                        // integer division.
                        if (model.width > 300 && topDimension < 2000 && model.ratio() < 1.2) {
                            this.setDimensions(availableWidth,
                                (model.height * availableWidth) / model.width
                            )
                        } else if (model.ratio() < 1.2) {
                            // The longer side becomes two thirds of the screen width; e.g. 200x400
                            // on a 1080 screen gives factor 720/400 = 1.8 and a size of 360x720,
                            // so small images are enlarged.
                            val factor = (availableWidth / 1.5) / topDimension
                            // portrait image
                            this.setDimensions((model.width * factor).toInt(),
                                (factor * model.height).toInt()
                            )
                        } else {
                            // Half the screen width, with the height kept in proportion; e.g.
                            // 1200x600 on a 1080 screen gives 540x270.
                            val width = (availableWidth * 0.5).toInt()

                            // landscape
                            this.setDimensions(width,
                                (model.height * width) / model.width
                            )
                        }
                    }
                    else -> {
                        // match width, wrap height
                        this.setDimensions(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    }
                }
            }
        }
        // Removes the observer from the previous bind, so it does not reload an earlier model into
        // this recycled row.
        slowNetObserver?.let { hint?.slowInternet?.removeObserver(it) }
        // Loads only on an explicit false; null and true are ignored.
        slowNetObserver = Observer {
            if (it == false) {
                loadImage(model, hint)
            }
        }
        // Tied to the hint's lifecycle owner, so LiveData stops delivering once that owner is
        // destroyed.
        slowNetObserver?.let { hint?.slowInternet?.observe(hint.lifecycleOwner, it) }

        // A null hint or a null slowInternetNow counts as normal speed and loads at once; only
        // true shows the placeholder.
        if (hint?.slowInternetNow != true) {
            loadImage(model, hint)
        } else {
            itemView.findViewById<ImageView>(R.id.image).apply {
                val color = getColor(R.color.colorInfo)
                setImageResource(R.drawable.slow_net)
                // A tap loads the real image; loadImage then clears this filter and replaces the
                // listener.
                setOnClickListener { loadImage(model, hint) }
                setColorFilter(color)
                TintApplicator.apply(color, this)
            }
        }
    }

    companion object {
        fun create(parent: ViewGroup, inGroup: Boolean): ImageHolder {
            val view = parent.inflate(R.layout.view_image)
            // Tablet margins are applied only to standalone images; grouped ones fill their parent
            // instead.
            if (!inGroup) {
                view.setupTabletMargin()
            }
            return ImageHolder(view, inGroup)
        }
    }
}
