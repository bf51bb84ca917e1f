package cz.obvaren.article.ui.recycler

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import cz.obvaren.article.R

class StatusBarColorListener(
    private val alphaCallback: (Double) -> Unit
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // With no holder for item 0, no alpha is reported and the last value stands.
        val viewHolder = recyclerView.findViewHolderForAdapterPosition(0)
        if (viewHolder != null) {
            val itemView = viewHolder.itemView
            val scrim = itemView.findViewById<View>(R.id.scrim)
            val scrimHeight = scrim.height

            // offset of the first element's top from the top padding, in scrim heights, shifted by 1
            val distance = (itemView.top - recyclerView.paddingTop).toDouble() / scrimHeight + 1

            // alpha is distance limited to 0..1, so when we are at the top of first element this will be 1
            // and once the first element has scrolled up by the scrim height, this will be 0
            val alpha = distance.coerceIn(0.0, 1.0)

            alphaCallback.invoke(alpha)
        }
    }
}
