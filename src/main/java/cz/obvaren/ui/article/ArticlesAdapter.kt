/*
 * Supplies paged article skeletons to a RecyclerView through holders wired to the shared actions
 * listener. With fake set it reports ten rows whatever the list holds. Any position past the
 * current list is bound with null. Diffing matches rows by id and compares whole items by
 * equality.
 */
package cz.obvaren.ui.article

import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import cz.obvaren.articles.db.ArticleSkeleton
import cz.obvaren.ui.base.StoredArticleActions

class ArticlesAdapter(
    val fake: Boolean,
    private val listener: StoredArticleActions
) : PagedListAdapter<ArticleSkeleton, ArticlesHolder>(DIFF_CALLBACK) {

    override fun getItemCount(): Int {
        if (fake) {
            return 10
        }
        return super.getItemCount()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArticlesHolder {
        return ArticlesHolder.create(parent, listener)
    }

    override fun onBindViewHolder(holder: ArticlesHolder, position: Int) {
        // This guards getItem: in fake mode with a null or empty list, all ten positions take the
        // null branch.
        if ((currentList?.size ?: 0) > position) {
            holder.bind(getItem(position), position, this)
        } else {
            holder.bind(null, position, this)
        }
    }

    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ArticleSkeleton>() {
            // items are matched by their ID
            override fun areItemsTheSame(oldItem: ArticleSkeleton, newItem: ArticleSkeleton) =
                oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: ArticleSkeleton, newItem: ArticleSkeleton) =
                oldItem == newItem
        }
    }
}
