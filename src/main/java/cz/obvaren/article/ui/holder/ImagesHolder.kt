package cz.obvaren.article.ui.holder

import cz.obvaren.article.util.inflate
import cz.obvaren.article.util.setDimensions
import cz.obvaren.article.util.setupTabletMargin
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import cz.obvaren.article.R
import cz.obvaren.article.model.adapter.ChunkHint
import cz.obvaren.article.model.adapter.chunk.Images
import kotlinx.android.synthetic.main.view_images.view.*

class ImagesHolder(itemView: View) : ArticleHolder<Images>(itemView) {

    // Builds the holder from the gallery layout with the tablet margin applied to the whole item.
    companion object {

        fun create(parent: ViewGroup): ImagesHolder {
            val itemView = parent.inflate(R.layout.view_images)
            itemView.setupTabletMargin()
            return ImagesHolder(itemView)
        }
    }

    var model: Images? = null

    val adapter = Adapter()

    init {
        itemView.imagesPager.adapter = adapter

        itemView.imagesPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                itemView.imagesBack.isVisible = position != 0
                // With a single image both arrows are hidden.
                itemView.imagesNext.isVisible = position != (adapter.itemCount - 1)
                // Stores the page on the model so a rebind can restore it.
                model?.lastPage = position
            }
        })

        itemView.imagesBack.setOnClickListener {
            // The arrows are hidden at either end, so taps only move within the pager's range.
            itemView.imagesPager.currentItem = itemView.imagesPager.currentItem - 1
        }

        itemView.imagesNext.setOnClickListener {
            itemView.imagesPager.currentItem = itemView.imagesPager.currentItem + 1
        }
    }

    // Largest image ratio in the gallery, capped at 0.75
    fun heightRatio(model: Images): Float = model.map { it.ratio() }.max().coerceAtMost(0.75f)

    override fun onBind(model: Images, hint: ChunkHint?) {
        this.model = model

        adapter.images = model
        adapter.chunkHint = hint
        // The whole gallery is replaced, so every page is rebound.
        adapter.notifyDataSetChanged()

        // Jumps to the saved page without animation. The arrows are set here too, since the page
        // callback doesn't fire when the pager already shows that page.
        itemView.imagesPager.setCurrentItem(model.lastPage, false)
        itemView.imagesBack.isVisible = model.lastPage != 0
        itemView.imagesNext.isVisible = model.lastPage != (adapter.itemCount - 1)

        // The height depends on the measured width, so wait for a layout pass if needed
        if (itemView.isLaidOut && !itemView.isLayoutRequested) {
            // For ratios 0.5 and 0.9 the cap gives 0.75, so a 1000 px wide item becomes 750 px
            // tall. The model must hold at least one image, or max() throws.
            itemView.setDimensions(height = (heightRatio(model) * itemView.measuredWidth).toInt())
        } else {
            itemView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    // Removed before resizing, so it runs once per bind. The resize causes another
                    // layout change, which would otherwise re-enter this listener.
                    view.removeOnLayoutChangeListener(this)
                    itemView.setDimensions(height = (heightRatio(model) * view.measuredWidth).toInt())
                }
            })
        }
    }

    class Adapter : RecyclerView.Adapter<ImageHolder>() {

        var chunkHint: ChunkHint? = null

        var images: Images? = null

        override fun getItemCount(): Int {
            return images?.size ?: 0
        }

        override fun onBindViewHolder(holder: ImageHolder, position: Int) {
            images?.let { images ->
                holder.onBind(images[position], chunkHint)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageHolder {
            return ImageHolder.create(parent, true)
        }
    }
}
