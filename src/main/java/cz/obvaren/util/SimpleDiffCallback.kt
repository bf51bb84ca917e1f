/*
 * Equality decides both questions, so DiffUtil never reports a change in place. An edited item
 * shows up as a removal plus an insertion, which means its row is replaced, not rebound.
 */
package cz.obvaren.util

import androidx.recyclerview.widget.DiffUtil

/**
 * Items are the same, and unchanged, when they are equal.
 */
class SimpleDiffCallback<T>(private val old: List<T>, private val new: List<T>) : DiffUtil.Callback() {

    override fun getOldListSize() = old.size

    override fun getNewListSize() = new.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) = old[oldItemPosition] == new[newItemPosition]

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) = old[oldItemPosition] == new[newItemPosition]
}
