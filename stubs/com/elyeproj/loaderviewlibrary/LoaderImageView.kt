// Stand-in for loaderviewlibrary's LoaderImageView (not served): an ImageView that shows a grey
// box while it has no image yet, and its image once set.
package com.elyeproj.loaderviewlibrary

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class LoaderImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    init {
        setBackgroundColor(LoaderTextView.LOADING)
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        setBackgroundColor(if (drawable == null) LoaderTextView.LOADING else Color.TRANSPARENT)
    }

    /**
     * Back to the loading state, as before the image was set.
     */
    fun resetLoader() = setImageDrawable(null)
}
