/*
 * Indents each quoted line by stripe plus gap and fills a stripe of the quote colour along the
 * margin's edge, over the whole height of the line.
 */
package cz.obvaren.article.util

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.style.LeadingMarginSpan

/**
 * The quote stripe of API 28's QuoteSpan, with its width and gap, for older versions.
 */
class BlockquoteSpan(
    private val color: Int,
    private val stripeWidth: Int,
    private val gapWidth: Int
) : LeadingMarginSpan {

    /**
     * The margin is the same for first and later lines: stripe 2 and gap 8 indent every line by
     * 10.
     */
    override fun getLeadingMargin(first: Boolean) = stripeWidth + gapWidth

    override fun drawLeadingMargin(
        canvas: Canvas, paint: Paint, x: Int, dir: Int, top: Int, baseline: Int, bottom: Int,
        text: CharSequence, start: Int, end: Int, first: Boolean, layout: Layout?
    ) {
        // The paint also draws the text, so its style and colour are put back once the stripe is
        // drawn.
        val style = paint.style
        val oldColor = paint.color
        paint.style = Paint.Style.FILL
        paint.color = color
        // dir is -1 in right-to-left text, so the stripe then runs leftwards from x.
        canvas.drawRect(x.toFloat(), top.toFloat(), (x + dir * stripeWidth).toFloat(), bottom.toFloat(), paint)
        paint.style = style
        paint.color = oldColor
    }
}
