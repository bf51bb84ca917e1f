/*
 * Makes smooth scrolling to a position land the target view at the start of the list. It does this
 * by using its own scroller in place of the default one.
 */
package cz.obvaren.article.ui.recycler

import android.content.Context
import android.graphics.PointF

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import android.view.View

import kotlin.math.sqrt

class TopScrollLinearLayoutManager(context: Context, orientation: Int = RecyclerView.VERTICAL, reverseLayout: Boolean = false) : LinearLayoutManager(context, orientation, reverseLayout) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val smoothScroller = TopSnappedSmoothScroller(recyclerView.context)
        smoothScroller.targetPosition = position
        startSmoothScroll(smoothScroller)
    }

    inner class TopSnappedSmoothScroller(context: Context) : LinearSmoothScroller(context) {

        override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
            // Uses the layout manager's direction toward the target, so the scroller can move
            // before the target is laid out.
            return this@TopScrollLinearLayoutManager.computeScrollVectorForPosition(targetPosition)
        }

        override fun onTargetFound(targetView: View, state: RecyclerView.State, action: Action) {
            // These are the offsets needed to bring the target to its snap preference; the scroll
            // moves the opposite way, hence the negation below.
            val dx = calculateDxToMakeVisible(targetView, horizontalSnapPreference)
            val dy = calculateDyToMakeVisible(targetView, verticalSnapPreference)
            val distance = sqrt((dx * dx + dy * dy).toDouble())
            // Duration comes from the straight-line distance. For example, dx 0 and dy 300 give
            // 300 px.
            val time = calculateTimeForDeceleration(distance.toInt())
            // When the computed time is zero, the action is left unchanged.
            if (time > 0) {
                action.update(-dx, -dy, time, mDecelerateInterpolator)
            }
        }

        // always snap the target view to the start
        override fun getVerticalSnapPreference(): Int {
            return LinearSmoothScroller.SNAP_TO_START
        }
    }
}
