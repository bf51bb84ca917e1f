/*
 * Holds the chosen category id in LiveData, where each new id maps to a fresh repository result.
 * The article list, network state and refresh state then switch to that result's streams.
 */
package cz.obvaren.ui.article

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import cz.obvaren.article.uc.DeleteArticleUC
import cz.obvaren.article.uc.SaveArticleUC
import cz.obvaren.articles.ArticlesInMemoryRepository
import cz.obvaren.ui.base.StorageVM

class ArticlesVM(
	private val repository: ArticlesInMemoryRepository,
	saveArticle: SaveArticleUC,
	deleteArticle: DeleteArticleUC
) : StorageVM(saveArticle, deleteArticle) {

	private val category = MutableLiveData<Int>()

	private val repoResult = category.map {
		repository.getArticles(it)
	}

	val articles = repoResult.switchMap { it.pagedList }
	val networkState = repoResult.switchMap { it.networkState }
	val refreshState = repoResult.switchMap { it.refreshState }

	fun setCategoryId(id: Int) {
		// Skipping an unchanged id avoids building a new repository result and reloading the list.
		if (category.value == null || category.value != id) {
			category.value = id
		}
	}

	fun retry() = repoResult.value?.retry?.invoke()
}
