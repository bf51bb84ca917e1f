package cz.obvaren.util

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.Spanned
import android.text.style.LeadingMarginSpan

/**
 * The bullet of API 28's BulletSpan, with its radius, for older versions: a dot of the given
 * colour before the first line, then the gap.
 */
class BulletSpanPort(
    private val gapWidth: Int,
    private val color: Int,
    private val wantColor: Boolean,
    private val bulletRadius: Int
) : LeadingMarginSpan {

    constructor(gapWidth: Int, color: Int, bulletRadius: Int) : this(gapWidth, color, true, bulletRadius)

    override fun getLeadingMargin(first: Boolean) = 2 * bulletRadius + gapWidth

    override fun drawLeadingMargin(
        canvas: Canvas, paint: Paint, x: Int, dir: Int, top: Int, baseline: Int, bottom: Int,
        text: CharSequence, start: Int, end: Int, first: Boolean, layout: Layout?
    ) {
        if ((text as Spanned).getSpanStart(this) != start) return
        val style = paint.style
        val oldColor = paint.color
        if (wantColor) paint.color = color
        paint.style = Paint.Style.FILL
        canvas.drawCircle(x + dir * bulletRadius.toFloat(), (top + bottom) / 2f, bulletRadius.toFloat(), paint)
        paint.color = oldColor
        paint.style = style
    }
}
