/*
 * Feeds a reading stream into a RecyclerView, showing one highlighted article at the top and
 * category overviews below it. Before any stream arrives it reports three placeholder rows and
 * binds nothing. setData diffs the old stream against the new one by item id and content, then
 * dispatches minimal change notifications.
 */
package cz.obvaren.ui.stream

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import cz.obvaren.articles.model.Stream
import cz.obvaren.ui.base.ArticleActions
import cz.obvaren.ui.stream.holder.CategoryOverviewHolder
import cz.obvaren.ui.stream.holder.StreamHighlightHolder

/**
 * Adapter for reading stream
 *
 */
class StreamAdapter(private val listener: ArticleActions) : RecyclerView.Adapter<ViewHolder>() {

    companion object {

        private const val VIEW_TYPE_HIGHLIGHT = 0
        private const val VIEW_TYPE_CATEGORY_HEADER = 1
    }

    private var data: Stream? = null

    /**
     * Only position 0 is the highlight, so the list layout does not depend on what the stream
     * holds.
     */
    override fun getItemViewType(position: Int): Int = when (position) {
        0 -> VIEW_TYPE_HIGHLIGHT
        else -> VIEW_TYPE_CATEGORY_HEADER
    }

    // Without data a few placeholder items are shown
    override fun getItemCount() = data?.size() ?: 3

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = when (viewType) {
        VIEW_TYPE_HIGHLIGHT -> StreamHighlightHolder.create(parent, listener)
        VIEW_TYPE_CATEGORY_HEADER -> CategoryOverviewHolder.create(parent, listener)
        else -> throw IllegalStateException("Cannot create VH for viewType $viewType")
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // With no stream yet, holders are created but left unbound, so the three placeholder rows
        // show only their layout.
        data?.also {
            when (holder) {
                is StreamHighlightHolder -> holder.bind(it.highlightedArticle)
                is CategoryOverviewHolder -> holder.bind(it.getStreamItem(position - 1))
            }
        }
    }

    fun setData(stream: Stream) {
        // The diff compares against the previous stream because data is replaced only after
        // calculateDiff returns; the old size is itemCount, so the first call diffs the 3
        // placeholders against stream.size().
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = itemCount
            override fun getNewListSize() = stream.size()
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return data?.getItem(oldItemPosition)?.id == stream.getItem(newItemPosition)?.id
            }

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return data?.getItem(oldItemPosition) == stream.getItem(newItemPosition)
            }
        }).also {
            // Data is swapped in before dispatching so that the counts RecyclerView reads while
            // applying the notifications match the new stream.
            this.data = stream
            it.dispatchUpdatesTo(this)
        }
    }
}
