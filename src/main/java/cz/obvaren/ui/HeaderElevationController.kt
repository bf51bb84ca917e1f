/*
 * Feeds a header elevation to the callback from how far the list's first item has scrolled above
 * the top, capped at maxElevation.
 */
package cz.obvaren.ui

import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.min

class HeaderElevationController(val maxElevation: Int, val callback: (Float) -> Unit) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val firstItemTop = recyclerView.findViewHolderForAdapterPosition(0)?.itemView?.top ?: Int.MIN_VALUE

        val yOffset = firstItemTop.coerceAtMost(0)
        // A top of -20 gives 5, and a positive top clamps to 0. If item 0 has no holder, the
        // fallback Int.MIN_VALUE ends at maxElevation.
        val elevation = abs(yOffset / 4)

        callback(min(elevation, maxElevation).toFloat())
    }
}
