// Stand-in for loaderviewlibrary's LoaderTextView (not served): a TextView that shows a grey bar
// while it has no text yet, and its text once set.
package com.elyeproj.loaderviewlibrary

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class LoaderTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    override fun setText(text: CharSequence?, type: BufferType?) {
        super.setText(text, type)
        setBackgroundColor(if (text.isNullOrEmpty()) LOADING else Color.TRANSPARENT)
    }

    /**
     * Back to the loading state, as before the text was set.
     */
    fun resetLoader() = setText("", BufferType.NORMAL)

    companion object {
        val LOADING = Color.rgb(0xE0, 0xE0, 0xE0)
    }
}
