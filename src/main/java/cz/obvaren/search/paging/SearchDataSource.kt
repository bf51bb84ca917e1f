/*
 * Loads search results for one query page by page from the repository in coroutines on the IO
 * dispatcher, and hands each page to the paging callbacks. The initial load starts at offset 0 and
 * names key 1 as the next key. Each later load turns its integer key into an offset and passes the
 * key plus one onward. Every load reports progress to networkState, and the first also reports to
 * initialLoad. A failed load leaves a retry lambda that retryAllFailed relaunches.
 */
package cz.obvaren.search.paging

import androidx.lifecycle.MediatorLiveData
import androidx.paging.PageKeyedDataSource

import cz.obvaren.articles.db.ArticleSkeleton
import cz.obvaren.io.IoProgress
import cz.obvaren.search.SearchInMemoryRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SearchDataSource(
        private val repo: SearchInMemoryRepository,
        private val query: String) : PageKeyedDataSource<Int, ArticleSkeleton>() {

    /**
     * Holds the most recent failed load, and each later failure replaces it.
     */
    private var retry: (() -> Any)? = null
    private val parent = Job()
    private val scope = CoroutineScope(Dispatchers.IO + parent)
    override fun invalidate() {
        repo.cancelChildren()
        super.invalidate()
    }

    val initialLoad = MediatorLiveData<IoProgress>()
    val networkState = MediatorLiveData<IoProgress>()
    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, ArticleSkeleton>) {
        networkState.postValue(IoProgress.Loading)
        scope.launch {
            // The page key times the page size gives the offset of the requested page
            val result = repo.load(query, params.requestedLoadSize, params.key * params.requestedLoadSize)
            networkState.postValue(result.status)
            result.response?.let {
                callback.onResult(it.articles, params.key + 1)
            }

            if (result.status is IoProgress.Error) {
                retry = {
                    loadAfter(params, callback)
                }
            }
        }
    }

    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, ArticleSkeleton>) = Unit

    override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, ArticleSkeleton>) {
        networkState.postValue(IoProgress.Loading)
        initialLoad.postValue(IoProgress.Loading)
        scope.launch {
            val result = repo.load(query, params.requestedLoadSize, 0)
            networkState.postValue(result.status)
            initialLoad.postValue(result.status)
            result.response?.let {
                // A null previous key at position 0 means no page is requested before the first
                // one.
                callback.onResult(it.articles, 0, it.size, null, 1)
            }
            if (result.status is IoProgress.Error) {
                retry = {
                    loadInitial(params, callback)
                }
            }
        }
    }

    fun retryAllFailed() {
        val prevRetry = retry
        // Cleared before invoking so a repeated call cannot rerun the same load, while a new
        // failure stores a fresh lambda.
        retry = null
        prevRetry?.let { scope.launch { it.invoke() } }
    }
}
