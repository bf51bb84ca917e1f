/*
 * Renders one category block of the stream: the category name, three embedded article views filled
 * from the item's article list, and a show-more chip that reports the category to the
 * ArticleActions listener. create inflates the row, and bind fills it each time the holder is
 * reused.
 */
package cz.obvaren.ui.stream.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elyeproj.loaderviewlibrary.LoaderTextView
import com.google.android.material.chip.Chip
import cz.obvaren.R
import cz.obvaren.articles.model.StreamItem
import cz.obvaren.ui.article.view.ArticleView
import cz.obvaren.ui.base.ArticleActions

class CategoryOverviewHolder(
    itemView: View,
    val listener: ArticleActions
) : RecyclerView.ViewHolder(itemView) {

    /**
     * These are fixed slots that bind indexes 0..2, so the layout must supply all three ids.
     */
    val articles = arrayOf(
        itemView.findViewById<ArticleView>(R.id.article1),
        itemView.findViewById<ArticleView>(R.id.article2),
        itemView.findViewById<ArticleView>(R.id.article3)
    )

    fun bind(item: StreamItem?) {
        // A null item leaves the recycled views showing their previous content.
        if (item != null) {
            itemView.findViewById<LoaderTextView>(R.id.categoryName).text = item.name

            item.articles?.let {
                // getOrNull hands a slot null when the list runs short. With categoryId -1 and
                // four articles, the slots get indices 1, 2 and 3; with three articles, the last
                // slot gets null.
                for (i in 0..2) {
                    // Category -1 skips its first article
                    val article =
                        it.getOrNull(if (item.categoryId == -1) i + 1 else i)
                    // The third argument is true only for categoryId -2.
                    articles[i].bind(
                        article,
                        listener,
                        item.categoryId == -2
                    )
                }
            }

            itemView.findViewById<Chip>(R.id.showMore).setOnClickListener {
                listener.onCategoryClicked(item.categoryId, item.name ?: "")
            }
        }
    }

    companion object {
        fun create(parent: ViewGroup, listener: ArticleActions): CategoryOverviewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_stream_category, parent, false)
            return CategoryOverviewHolder(
                view,
                listener
            )
        }
    }

}
