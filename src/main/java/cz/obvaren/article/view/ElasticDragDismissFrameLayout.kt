package cz.obvaren.article.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import kotlin.math.abs
import kotlin.math.ln1p
import kotlin.math.min

/**
 * A frame whose scrolling child can be pulled past its top or bottom edge. The content follows the
 * pull with growing resistance; a pull released beyond the dismiss distance tells the listeners
 * which edge it was, and a listener that handled it keeps the content where it is.
 */
class ElasticDragDismissFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    enum class Position { TOP, BOTTOM }

    interface ElasticDragDismissCallback {
        /**
         * elasticOffset is the share of the dismiss distance after resistance, rawOffset before it;
         * both in 0..1, positive when pulled down from the top.
         */
        fun onDrag(elasticOffset: Float, elasticOffsetPixels: Float, rawOffset: Float, rawOffsetPixels: Float)

        /**
         * True when the dismiss was handled.
         */
        fun onDragDismissed(position: Position): Boolean
    }

    private val dismissDistance = 112 * resources.displayMetrics.density
    private val callbacks = mutableListOf<ElasticDragDismissCallback>()
    private var overscrollEnabled = true
    private var overscrollTopEnabled = true
    private var totalDrag = 0f

    fun addListener(callback: ElasticDragDismissCallback) {
        callbacks.add(callback)
    }

    fun removeListener(callback: ElasticDragDismissCallback) {
        callbacks.remove(callback)
    }

    fun setOverscrollEnabled(enabled: Boolean) {
        overscrollEnabled = enabled
    }

    fun setOverscrollTopEnabled(enabled: Boolean) {
        overscrollTopEnabled = enabled
    }

    override fun onStartNestedScroll(child: View, target: View, nestedScrollAxes: Int): Boolean =
        overscrollEnabled && nestedScrollAxes and View.SCROLL_AXIS_VERTICAL != 0

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray) {
        // While pulled, a scroll back towards the edge first takes back the pull.
        if ((totalDrag > 0 && dy > 0) || (totalDrag < 0 && dy < 0)) {
            val taken = if (abs(dy) > abs(totalDrag)) -totalDrag.toInt() else dy
            dragBy(-taken.toFloat())
            consumed[1] = taken
        }
    }

    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int) {
        if (dyUnconsumed < 0 && !overscrollTopEnabled) return
        dragBy(-dyUnconsumed.toFloat())
    }

    override fun onStopNestedScroll(child: View) {
        if (abs(totalDrag) >= dismissDistance) {
            val position = if (totalDrag > 0) Position.TOP else Position.BOTTOM
            if (callbacks.toList().any { it.onDragDismissed(position) }) return
        }
        dragTo(0f)
    }

    private fun dragBy(pixels: Float) = dragTo(totalDrag + pixels)

    private fun dragTo(drag: Float) {
        totalDrag = drag
        val raw = min(1f, abs(drag) / dismissDistance)
        // The pull meets more resistance the further it goes.
        val elastic = ln1p(raw.toDouble()).toFloat() / ln1p(1.0).toFloat()
        val sign = if (drag < 0) -1f else 1f
        val elasticPixels = sign * elastic * dismissDistance / 2
        for (i in 0 until childCount) getChildAt(i).translationY = elasticPixels
        callbacks.toList().forEach { it.onDrag(sign * elastic, elasticPixels, sign * raw, sign * raw * dismissDistance) }
    }
}
