/*
 * Shows the items in a RecyclerView, diffing each new list against the shown one and passing one
 * listener to every row.
 */
package cz.obvaren.ui.user.heureka

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import cz.obvaren.heureka.Heureka
import cz.obvaren.util.SimpleDiffCallback

class HeurekaAdapter(val listener: HeurekaActions): RecyclerView.Adapter<HeurekaHolder>() {
    private var data: List<Heureka> = listOf()

    fun setData(value: List<Heureka>) {
        // Data must switch to the new list before dispatch, since the dispatched updates read the
        // item count and rows from it.
        DiffUtil.calculateDiff(SimpleDiffCallback(data, value)).also {
            data = value
        }.dispatchUpdatesTo(this)
    }

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = HeurekaHolder.create(parent, listener)

    override fun onBindViewHolder(holder: HeurekaHolder, position: Int) {
        holder.bind(data[position])
    }
}
