/*
 * Glide listener that runs the optional callback once a drawable request ends, whether it loaded
 * or failed. Both paths return false, so Glide still hands the result or error to the target as
 * usual.
 */
package cz.obvaren.article.ui

import android.graphics.drawable.Drawable

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class GlideImageDone: RequestListener<Drawable> {
    var callback: (() -> Unit)? = null

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        callback?.invoke()
        return false
    }

    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        return onResourceReady()
    }

    /**
     * Also callable directly to fire the callback without a Glide request.
     */
    fun onResourceReady(): Boolean {
        callback?.invoke()
        return false
    }
}
