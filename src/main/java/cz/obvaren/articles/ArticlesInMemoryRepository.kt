/*
 * Serves paged article lists per category. getArticles connects an ArticlesDataSourceFactory,
 * which is given this repository, to a LiveData PagedList and wraps it in a Listing with refresh,
 * retry and state streams. load fetches one page by limit and offset from the API and overlays
 * each article's locally stored read flag, colors and download state.
 */
package cz.obvaren.articles

import androidx.lifecycle.Transformations
import cz.obvaren.api.ObvarenApi
import cz.obvaren.arch.repository.BaseRepository
import cz.obvaren.articles.db.ArticleSkeleton
import cz.obvaren.articles.db.Category
import cz.obvaren.articles.model.PagedArticles
import cz.obvaren.articles.paging.ArticlesDataSourceFactory
import cz.obvaren.articles.paging.Listing
import androidx.paging.PagedList
import androidx.paging.toLiveData

class ArticlesInMemoryRepository(val api: ObvarenApi,
                                val dao: ArticlesLocalDao
) : BaseRepository() {

    /**
     * Pages hold 20 items and the first load asks for 20; the next page is requested once
     * scrolling comes within 5 items of the loaded end.
     */
    private val pagingConfig = with (PagedList.Config.Builder()) {
        setPageSize(20)
        setEnablePlaceholders(true)
        setInitialLoadSizeHint(20)
        setPrefetchDistance(5)
        build()
    }

    fun getArticles(categoryId: Int): Listing<ArticleSkeleton> {

        val dataSourceFactory = ArticlesDataSourceFactory(this, categoryId)

        val livePagedList = dataSourceFactory.toLiveData(config = pagingConfig)

        // switchMap follows whichever data source is current, so after a refresh both states come
        // from the new source.
        val refreshState = Transformations.switchMap(dataSourceFactory.sourceLiveData) { it.initialLoad }
        val networkState = Transformations.switchMap(dataSourceFactory.sourceLiveData) { it.networkState }

        // Refresh invalidates the current source so the factory builds a new one; both lambdas do
        // nothing before any source exists.
        return Listing(
                pagedList = livePagedList,
                refresh = { dataSourceFactory.sourceLiveData.value?.invalidate() },
                retry = { dataSourceFactory.sourceLiveData.value?.retryAllFailed() },
                networkState = networkState,
                refreshState = refreshState
        )

    }

    /**
     * category sits outside the apiCall block so the fetched value outlives it; if the request
     * fails before assignment, it stays null.
     */
    suspend fun load(categoryId: Int, limit: Int, offset: Int): PagedArticles {
        var category: Category? = null
        val progress = apiCall(null) {
            category = api.getCategorisedArticlesAsync(categoryId, limit, offset).await()
            // Merge locally stored state (read flag, colors, download) into the fetched articles
            category?.articles?.forEach {
                // Articles with no local row keep the values the API returned.
                val localArticle = dao.getArticleById(it.id)
                localArticle?.let { local ->
                    it.read = local.read
                    it.colors = local.colors
                    it.downloadState = local.download
                }
            }
        }

        return PagedArticles(category, progress)
    }

}
