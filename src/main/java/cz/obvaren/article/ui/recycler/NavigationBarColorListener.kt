/*
 * Reports through a callback whether the bars should hide as a list scrolls. Reaching the last
 * item reports hiding once. Elsewhere, while the user drags, each change of scroll direction
 * reports the new direction.
 */
package cz.obvaren.article.ui.recycler

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class NavigationBarColorListener(
    private val scrollingDownCallback: (Boolean) -> Unit
) : RecyclerView.OnScrollListener() {

    /**
     * The last value reported; it starts false.
     */
    private var hide = false
    private var dragging = false

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        dragging = newState == RecyclerView.SCROLL_STATE_DRAGGING
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val scrollingDown = dy > 0
        val adapter = recyclerView.adapter
        // A list with zero or one item never counts as being at the bottom.
        val atBottom = if (adapter != null && adapter.itemCount - 1 > 0) {
            val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
            layoutManager != null && (adapter.itemCount - 1) == layoutManager.findLastVisibleItemPosition()
        } else {
            false
        }

        if (!hide && atBottom) {
            hide = true
            scrollingDownCallback.invoke(true)
        } else if (!atBottom && hide != scrollingDown && dragging) {
            hide = scrollingDown
            scrollingDownCallback.invoke(hide)
        }
    }
}
