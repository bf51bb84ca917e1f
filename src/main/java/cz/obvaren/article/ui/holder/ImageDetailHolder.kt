/*
 * Shows one article image at large size in a RecyclerView row, with a loading spinner, an error
 * panel and a reload chip. Each onBind resets those views, then starts a Glide request for a local
 * or remote source. The chunk's normal request serves as the thumbnail, and a listener hides the
 * spinner and decides whether the error panel appears. The reload chip calls onBind again, so a
 * retry repeats the same reset-and-load path.
 */
package cz.obvaren.article.ui.holder

import cz.obvaren.article.util.forChunk
import cz.obvaren.article.util.getFullPath
import cz.obvaren.article.util.inflate
import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.github.chrisbanes.photoview.PhotoView
import com.google.android.material.chip.Chip
import cz.obvaren.article.R
import cz.obvaren.article.model.adapter.chunk.Image

/**
 * Built only through create, which inflates the detail layout.
 */
class ImageDetailHolder private constructor(view: View) :
    RecyclerView.ViewHolder(view) {

        @SuppressLint("CheckResult")
        fun onBind(model: Image, forceFull: Boolean = false) {
            // Clearing the old bitmap keeps a recycled row from showing its previous image, and
            // lets the failure check below find an empty view.
            itemView.findViewById<PhotoView>(R.id.image).setImageBitmap(null)
            itemView.findViewById<PhotoView>(R.id.image).visibility = View.VISIBLE
            itemView.findViewById<LinearLayout>(R.id.error).visibility = View.GONE
            itemView.findViewById<Chip>(R.id.reload).setOnClickListener {
                onBind(model, forceFull)
            }

            itemView.findViewById<ProgressBar>(R.id.loading).visibility = View.VISIBLE

            Glide
                .with(itemView)
                .load(
                    if (model.preview.startsWith("~") && !forceFull) {
                        getFullPath(itemView.context, model.preview)
                    } else {
                        model.big
                    }
                )
                .apply(
                    RequestOptions()
                        .override(1500, 1500)
                        .downsample(DownsampleStrategy.AT_MOST)
                )
                .thumbnail(
                    Glide.with(itemView).forChunk(model)
                )
                .addListener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        itemView.findViewById<ProgressBar>(R.id.loading).visibility = View.GONE
                        // The error panel is shown only when the view holds no drawable at this
                        // point, so a failure does not cover an image that is already displayed.
                        if (itemView.findViewById<PhotoView>(R.id.image).drawable == null) {
                            itemView.findViewById<LinearLayout>(R.id.error).visibility =
                                View.VISIBLE
                        }
                        // Returning false lets Glide continue its usual failure handling for the
                        // target.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false leaves Glide to put the drawable into the PhotoView.
                        itemView.findViewById<ProgressBar>(R.id.loading).visibility = View.GONE
                        return false
                    }
                })
                .into(itemView.findViewById<PhotoView>(R.id.image))
        }


    companion object {
        fun create(parent: ViewGroup): ImageDetailHolder {
            return ImageDetailHolder(parent.inflate(R.layout.view_image_detail))
        }
    }
}
