/*
 * Binds one recycled list row to an Article and keeps that row in step with the article's stored
 * metadata. Each bind first detaches the observer left from the previous binding. For a non-null
 * article it then subscribes to the storage's metadata LiveData. When the download state or read
 * flag differ, it copies them onto the article and asks the adapter to redraw that row's position.
 */
package cz.obvaren.ui.article

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import cz.obvaren.R
import cz.obvaren.article.model.Article
import cz.obvaren.article.model.ArticleMetadata
import cz.obvaren.ui.base.StoredArticleActions
import kotlinx.android.synthetic.main.view_articles_item.view.*

class ArticlesHolder(itemView: View, private val listener: StoredArticleActions) :
	RecyclerView.ViewHolder(itemView) {

	private var updates: LiveData<ArticleMetadata?>? = null
	private var observer: Observer<ArticleMetadata?>? = null

	fun bind(skeleton: Article?, position: Int, adapter: RecyclerView.Adapter<*>) {

		if (skeleton != null) {
			itemView.article.bind(skeleton, listener, false)
		} else {
			itemView.article.reset()
		}

		// Holders are reused, so a leftover observer would keep changing the old article and
		// redrawing a position this row no longer shows.
		if (observer != null) {
			updates?.removeObserver(observer!!)
		}
		observer = null

		if (skeleton != null) {
			val liveData = listener.articlesStorage.getMetadata(skeleton.id)
			observer = object : Observer<ArticleMetadata?> {
				override fun onChanged(metadata: ArticleMetadata?) {
					// Only real differences trigger a redraw; the rebind that follows gets equal
					// values and stops here.
					if (metadata != null && (metadata.download != skeleton.downloadState || metadata.read != skeleton.read)) {
						skeleton.downloadState = metadata.download
						skeleton.read = metadata.read
						adapter.notifyItemChanged(position)
					}
				}
			}

			// Without a lifecycle owner nothing is observed, so the row gets no metadata updates.
			listener.lifecycleOwner?.apply {
				liveData.observe(this, observer!!)
			}
			updates = liveData
		}
	}

	companion object {
		fun create(parent: ViewGroup, listener: StoredArticleActions): ArticlesHolder {
			val view = LayoutInflater.from(parent.context)
				.inflate(R.layout.view_articles_item, parent, false)
			return ArticlesHolder(
				view,
				listener
			)
		}
	}
}
