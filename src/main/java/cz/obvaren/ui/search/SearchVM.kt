/*
 * Turns a search query into paged results: each accepted query goes to the repository, and the
 * returned result's list, network state and refresh state are exposed through switchMap, so
 * observers always follow the latest search.
 */
package cz.obvaren.ui.search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import cz.obvaren.article.uc.DeleteArticleUC
import cz.obvaren.article.uc.SaveArticleUC
import cz.obvaren.search.SearchInMemoryRepository
import cz.obvaren.ui.base.StorageVM

class SearchVM(private val repository: SearchInMemoryRepository, saveArticle: SaveArticleUC, deleteArticle: DeleteArticleUC): StorageVM(saveArticle, deleteArticle) {

    private val query = MutableLiveData<String>()

    private val repoResult = query.map {
        repository.getSearchResults(it)
    }

    val articles = repoResult.switchMap { it.pagedList }

    val networkState = repoResult.switchMap { it.networkState }

    val refreshState = repoResult.switchMap { it.refreshState }

    /**
     * Does nothing until a first query has been set, because repoResult has no value before then.
     */
    fun retry() = repoResult.value?.retry?.invoke()

    // Ignores blank queries and repeats of the current one
    fun setQuery(newQuery: String) {
        if (query.value != newQuery && newQuery.isNotBlank()) {
            query.value = newQuery
        }
    }

}
