/*
 * Serves search results as paged LiveData and fetches single pages from the API. getSearchResults
 * builds a SearchDataSourceFactory from this repository and the query, and exposes its pages, load
 * states, refresh and retry through a Listing. load requests one page by limit and offset, then
 * copies read, colors and download state from matching local articles into the response before
 * returning it with the call's progress.
 */
package cz.obvaren.search

import androidx.lifecycle.Transformations
import androidx.paging.PagedList
import androidx.paging.toLiveData

import cz.obvaren.api.ObvarenApi
import cz.obvaren.arch.repository.BaseRepository
import cz.obvaren.articles.ArticlesLocalDao
import cz.obvaren.articles.db.ArticleSkeleton
import cz.obvaren.articles.paging.Listing
import cz.obvaren.search.model.PagedSearch
import cz.obvaren.search.model.SearchResult
import cz.obvaren.search.paging.SearchDataSourceFactory

class SearchInMemoryRepository(
        private val api: ObvarenApi,
        private val dao: ArticlesLocalDao
) : BaseRepository() {

    /**
     * Pages hold 20 items and the first load also asks for 20, with placeholders for rows not yet
     * loaded; the next page is requested once the list is within 5 items of its end.
     */
    private val pagingConfig = PagedList.Config.Builder()
            .setPageSize(20)
            .setEnablePlaceholders(true)
            .setInitialLoadSizeHint(20)
            .setPrefetchDistance(5)
            .build()

    fun getSearchResults(query: String): Listing<ArticleSkeleton> {
        val sourceFactory = SearchDataSourceFactory(this, query)
        val livePagedList = sourceFactory.toLiveData(pagingConfig, null, null)
        // switchMap follows whichever data source the factory currently holds, so after refresh
        // invalidates it these states come from the replacement source.
        val refreshState = Transformations.switchMap(sourceFactory.sourceLiveData) { it.initialLoad }
        val networkState = Transformations.switchMap(sourceFactory.sourceLiveData) { it.networkState }

        return Listing(
                pagedList = livePagedList,
                networkState = networkState,
                refreshState = refreshState,
                refresh = { sourceFactory.sourceLiveData.value?.invalidate() },
                retry = { sourceFactory.sourceLiveData.value?.retryAllFailed() })
    }

    suspend fun load(
            query: String,
            limit: Int,
            offset: Int
    ): PagedSearch {
        // Assigned inside the apiCall block and stays null unless that block reaches the
        // assignment.
        var result: SearchResult? = null
        val progress = apiCall(null) {
            result = api.getSearchResultAsync(query, limit, offset).await()
            // Carry over the locally stored state of articles already in the database
            result?.articles?.let {
                for (article in it) {
                    val item = dao.getArticleById(article.id)
                    if (item != null) {
                        article.read = item.read
                        article.colors = item.colors
                        article.downloadState = item.download
                    }
                }
            }
        }
        return PagedSearch(result, progress)
    }
}
