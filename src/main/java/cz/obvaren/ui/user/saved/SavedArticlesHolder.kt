/*
 * Binds one saved article into an ArticleView row. create inflates the row layout, and bind looks
 * up the ArticleView and fills it with the article, the listener and a false flag.
 */
package cz.obvaren.ui.user.saved

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cz.obvaren.R
import cz.obvaren.article.model.Article
import cz.obvaren.ui.article.view.ArticleView
import cz.obvaren.ui.base.ArticleActions

class SavedArticlesHolder(itemView: View, private val listener: ArticleActions)
    : RecyclerView.ViewHolder(itemView) {

    fun bind(article: Article) {
        itemView.findViewById<ArticleView>(R.id.article).bind(article, listener, false)
    }

    companion object {
        /**
         * Passing parent with attachToRoot set to false gives the row the right layout params and
         * leaves attaching it to the RecyclerView.
         */
        fun create(parent: ViewGroup, listener: ArticleActions): SavedArticlesHolder =
                SavedArticlesHolder(
                        LayoutInflater.from(parent.context).inflate(
                                R.layout.view_articles_item,
                                parent,
                                false
                        ), listener)
    }
}
