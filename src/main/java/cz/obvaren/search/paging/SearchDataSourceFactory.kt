/*
 * Builds a fresh SearchDataSource for the same repository and query on every create call, such as
 * after invalidation, and posts it to sourceLiveData so observers can reach its progress and
 * retry.
 */
package cz.obvaren.search.paging

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import cz.obvaren.articles.db.ArticleSkeleton
import cz.obvaren.search.SearchInMemoryRepository

class SearchDataSourceFactory(
        private val repo: SearchInMemoryRepository,
        private val query: String) : DataSource.Factory<Int, ArticleSkeleton>() {
    val sourceLiveData = MutableLiveData<SearchDataSource>()
    override fun create(): DataSource<Int, ArticleSkeleton> {
        val source = SearchDataSource(repo, query)
        sourceLiveData.postValue(source)
        return source
    }
}
