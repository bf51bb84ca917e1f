/*
 * Lists filters in a RecyclerView, showing a fixed number of empty rows until the first array
 * arrives; setData then diffs the old rows against the new and dispatches the changes.
 */
package cz.obvaren.ui.filters

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import cz.obvaren.filters.model.Filter

class FiltersAdapter(private val loadingCount: Int, private val listener: (Filter) -> Unit) :
        RecyclerView.Adapter<FiltersHolder>() {

    /**
     * Null until setData is first called; meanwhile the rows stay unbound.
     */
    private var data: Array<Filter>? = null

    override fun getItemCount(): Int {
        return data?.size ?: this.loadingCount
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FiltersHolder {
        return FiltersHolder.create(parent, listener)
    }

    override fun onBindViewHolder(holder: FiltersHolder, position: Int) {
        data?.let {
            holder.bind(it[position])
        }
    }

    fun setData(newData: Array<Filter>) {
        val result = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return (this@FiltersAdapter.data?.get(oldItemPosition) == newData[newItemPosition])
            }

            override fun getNewListSize(): Int {
                return newData.size
            }

            override fun getOldListSize(): Int {
                // Uses itemCount, so placeholder rows form the old list, for example 5
                // placeholders against 3 filters.
                return itemCount
            }

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return true
            }
        })
        // Set after the diff, which reads the old array, and before dispatch, whose binds read
        // this one.
        this.data = newData
        result.dispatchUpdatesTo(this)
    }

}
