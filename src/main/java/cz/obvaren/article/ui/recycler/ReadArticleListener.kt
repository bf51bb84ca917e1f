/*
 * Calls `onReadReached` with this listener on every scroll event where the last visible item is
 * among the final two adapter positions.
 */
package cz.obvaren.article.ui.recycler

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ReadArticleListener(
    private val onReadReached: (ReadArticleListener) -> Unit
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val adapterCount = recyclerView.adapter?.itemCount
        val lastVisibleItem = (recyclerView.layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition()

        if (lastVisibleItem == null || adapterCount == null || adapterCount <= 1) {
            return
        }

        // With 10 items, this fires once position 8 or 9 is the last visible item.
        if (lastVisibleItem >= adapterCount - 2) {
            onReadReached.invoke(this)
        }
    }
}
