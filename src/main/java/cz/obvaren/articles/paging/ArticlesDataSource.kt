/*
 * Loads article pages for one category from the repository on an IO coroutine scope, using the
 * page index as key. loadInitial fetches from offset 0 and hands back next key 1. loadAfter
 * fetches from offset key times page size and passes key plus one. Both post progress to
 * networkState, and the first page also posts to initialLoad. On error, either load stores a
 * closure so retryAllFailed can rerun it.
 */
package cz.obvaren.articles.paging

import androidx.lifecycle.MediatorLiveData
import androidx.paging.PageKeyedDataSource
import cz.obvaren.articles.ArticlesInMemoryRepository
import cz.obvaren.articles.db.ArticleSkeleton
import cz.obvaren.io.IoProgress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ArticlesDataSource(val repo: ArticlesInMemoryRepository, val categoryId: Int) : PageKeyedDataSource<Int, ArticleSkeleton>() {

    /**
     * Holds only the most recent failed load, so a later failure overwrites an earlier one.
     */
    private var retry: (() -> Any?)? = null
    private val parent = Job()
    private val scope = CoroutineScope(Dispatchers.IO + parent)

    val initialLoad = MediatorLiveData<IoProgress>()
    val networkState = MediatorLiveData<IoProgress>()

    override fun invalidate() {
        repo.cancelChildren()
        super.invalidate()
    }

    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, ArticleSkeleton>) {
        networkState.postValue(IoProgress.Loading)
        scope.launch {
            // The offset is the key times the page size; for example, key 2 with size 20 requests
            // articles from offset 40.
            val articles = repo.load(categoryId, params.requestedLoadSize, params.key * params.requestedLoadSize)

            networkState.postValue(articles.status)
            articles.response?.let {
                // The callback runs only when a response exists, so a failed page is left pending
                // until retryAllFailed reruns this load.
                callback.onResult(it.articles, params.key + 1)
            }

            if (articles.status is IoProgress.Error) {
                retry = {
                    loadAfter(params, callback)
                }
            }
        }
    }

    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, ArticleSkeleton>) {
        // Only appending pages is supported
    }

    override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, ArticleSkeleton>) {
        networkState.postValue(IoProgress.Loading)
        initialLoad.postValue(IoProgress.Loading)

        scope.launch {
            val articles = repo.load(categoryId, params.requestedLoadSize, 0)

            networkState.postValue(articles.status)
            initialLoad.postValue(articles.status)
            articles.response?.let {
                // Reports position 0, total it.size, no previous key and next key 1, which lines
                // up with the offset math in loadAfter.
                callback.onResult(it.articles, 0, it.size, null, 1)
            }

            if (articles.status is IoProgress.Error) {
                retry = {
                    loadInitial(params, callback)
                }
            }
        }
    }

    fun retryAllFailed() {
        // Clears retry before launching, so a second call does nothing until a new failure stores
        // another closure.
        val prevRetry = retry
        retry = null
        prevRetry?.let {
            scope.launch {
                it.invoke()
            }
        }
    }
}
