/*
 * A link span that sends its clicks to a callback instead of opening the link itself, and draws
 * its text underlined in a fixed colour with the app's medium font.
 */
package cz.obvaren.article.util

import android.content.Context
import android.content.res.Resources
import androidx.core.content.res.ResourcesCompat
import android.text.TextPaint
import android.text.style.URLSpan
import android.view.View
import cz.obvaren.article.R

class TextUrlSpan(
    url: String,
    private val color: Int,
    val context: Context,
    val onClick: (String) -> Unit
): URLSpan(url) {

    override fun onClick(widget: View) {
        onClick.invoke(url)
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.apply {
            isUnderlineText = true
            try {
                typeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
            } catch (e: Resources.NotFoundException) {
                // keep the default typeface when the font resource is missing
            }
            // The qualified this picks the span's colour field, since inside apply a bare color
            // refers to the paint's own colour.
            color = this@TextUrlSpan.color
        }
    }
}
