/*
 * Maps headline depths 2 to 5 to size and padding dimension resources and applies them to a
 * TextView.
 */
package cz.obvaren.article.model.adapter.chunk

import android.util.TypedValue
import android.widget.TextView
import androidx.annotation.DimenRes
import androidx.annotation.UiThread
import cz.obvaren.R

enum class HeadlineLevel(
    val raw: Int,
    @DimenRes val textSize: Int,
    @DimenRes val paddingTop: Int,
    @DimenRes val paddingBot: Int
) {
    H2(2, R.dimen.h2_text_size, R.dimen.h2_padding_top, R.dimen.h2_padding_bot),
    H3(3, R.dimen.h3_text_size, R.dimen.h3_padding_top, R.dimen.h3_padding_bot),
    H4(4, R.dimen.h4_text_size, R.dimen.h4_padding_top, R.dimen.h4_padding_bot),
    H5(5, R.dimen.h5_text_size, R.dimen.h5_padding_top, R.dimen.h5_padding_bot),
    ;
    companion object {
        /**
         * Throws NoSuchElementException for any level outside 2..5, e.g. of(1) or of(6).
         */
        fun of(level: Int) : HeadlineLevel = values().first { it.raw == level }
    }

    @UiThread
    fun apply(text: TextView) {
        val ctx  = text.context
        // The dimension is already in pixels, so the size is set in px to avoid scaling it twice.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, ctx.resources.getDimensionPixelSize(textSize).toFloat())
        val pt = ctx.resources.getDimensionPixelSize(paddingTop)
        val pb = ctx.resources.getDimensionPixelSize(paddingBot)
        // Only top and bottom padding change; start and end padding are kept.
        text.setPaddingRelative(text.paddingStart, pt, text.paddingEnd, pb)
    }

    operator fun minus(baseLevel: HeadlineLevel): Int {
        // Distance by enum order, e.g. H4 - H2 = 2 and H2 - H4 = -2.
        return ordinal - baseLevel.ordinal
    }
}
