/*
 * Pager adapter that shows one image per page. setData diffs the old list against the new one,
 * swaps the list, then dispatches the changes.
 */
package cz.obvaren.article.ui.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import cz.obvaren.article.model.adapter.chunk.Image
import cz.obvaren.article.ui.holder.ImageDetailHolder
import cz.obvaren.util.SimpleDiffCallback

class ImagesAdapter: RecyclerView.Adapter<ImageDetailHolder>() {

    private var data: List<Image> = emptyList()

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageDetailHolder {
        return ImageDetailHolder.create(parent)
    }

    fun setData(value: List<Image>) {
        // The diff is computed before data is replaced, so the notified moves refer to the old and
        // new lists correctly.
        val result = DiffUtil.calculateDiff(SimpleDiffCallback(data, value))
        data = value
        result.dispatchUpdatesTo(this)
    }

    override fun onBindViewHolder(holder: ImageDetailHolder, position: Int) {
        holder.onBind(data[position])
    }
}
