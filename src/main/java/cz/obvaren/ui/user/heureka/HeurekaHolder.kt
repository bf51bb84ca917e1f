/*
 * Inflates one list row and passes each bound item, with the shared listener, to the item view
 * inside it, which fills itself in and wires the taps.
 */
package cz.obvaren.ui.user.heureka

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cz.obvaren.R
import cz.obvaren.heureka.Heureka
import kotlinx.android.synthetic.main.view_heureka_item.view.*

class HeurekaHolder(
    itemView: View,
    private val listener: HeurekaActions
) : RecyclerView.ViewHolder(itemView) {

    fun bind(heureka: Heureka) {
        itemView.heureka.bind(heureka, listener)
    }

    companion object {
        /**
         * Inflating with attachToRoot false leaves adding the row to RecyclerView.
         */
        fun create(parent: ViewGroup, listener: HeurekaActions) = HeurekaHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.view_heureka_item, parent, false),
            listener
        )
    }
}
