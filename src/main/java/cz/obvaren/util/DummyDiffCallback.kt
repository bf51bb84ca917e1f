package cz.obvaren.util

import androidx.recyclerview.widget.DiffUtil

/**
 * Compares by position only: the item at a position stays while its class does, and is rebound
 * when it no longer equals the new one. No moves are looked for.
 */
class DummyDiffCallback<T : Any>(private val old: List<T>, private val new: List<T>) : DiffUtil.Callback() {

    override fun getOldListSize() = old.size

    override fun getNewListSize() = new.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldItemPosition == newItemPosition && old[oldItemPosition]::class == new[newItemPosition]::class

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) = old[oldItemPosition] == new[newItemPosition]
}
