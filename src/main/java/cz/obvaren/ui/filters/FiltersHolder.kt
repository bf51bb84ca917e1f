/*
 * Holds one filter row: inflates its layout, fills in the name and icon, and sends taps to the
 * given listener.
 */
package cz.obvaren.ui.filters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import cz.obvaren.R
import cz.obvaren.filters.model.Filter
import kotlinx.android.synthetic.main.view_filters_item.view.*

class FiltersHolder(itemView: View, private val filterListener: (Filter) -> Unit) : RecyclerView.ViewHolder(itemView) {

    companion object {

        fun create(parent: ViewGroup, filterListener: (Filter) -> Unit): FiltersHolder {
            // Not attached here because RecyclerView attaches the row itself.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.view_filters_item, parent, false)
            return FiltersHolder(view, filterListener)
        }

    }

    fun bind(filter: Filter?) {
        // A null filter leaves the row as it was.
        if (filter != null) {

            itemView.categoryName.text = filter.name

            Glide.with(itemView)
                    .load(filter.icon)
                    .into(itemView.categoryIcon)

            // Reset on each bind so that a recycled row reports the filter it now shows.
            itemView.setOnClickListener {
                filterListener(filter)
            }

        }
    }

}
