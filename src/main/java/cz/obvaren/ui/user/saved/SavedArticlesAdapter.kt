/*
 * Shows saved articles in a RecyclerView, creating each row through SavedArticlesHolder with the
 * shared ArticleActions listener; setData replaces the whole list and lets DiffUtil work out which
 * rows changed.
 */
package cz.obvaren.ui.user.saved

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import cz.obvaren.article.model.Article
import cz.obvaren.ui.base.ArticleActions
import cz.obvaren.util.SimpleDiffCallback

class SavedArticlesAdapter(private val listener: ArticleActions) : RecyclerView.Adapter<SavedArticlesHolder>() {

    private var data = emptyList<Article>()

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SavedArticlesHolder =
            SavedArticlesHolder.create(parent, listener)

    fun setData(value: List<Article>) {
        // The diff is computed against the old list before data is swapped; dispatchUpdatesTo runs
        // after the swap so the notified adapter already reports the new size.
        val diffResult = DiffUtil.calculateDiff(SimpleDiffCallback(this.data, value))
        data = value
        diffResult.dispatchUpdatesTo(this)
    }

    override fun onBindViewHolder(holder: SavedArticlesHolder, position: Int) =
            holder.bind(data[position])
}
