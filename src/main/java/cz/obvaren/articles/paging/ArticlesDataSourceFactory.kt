/*
 * Builds a new ArticlesDataSource for the category each time paging asks for one. It posts that
 * source to sourceLiveData so observers can reach the current source's progress and retry.
 */
package cz.obvaren.articles.paging

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import cz.obvaren.articles.ArticlesInMemoryRepository
import cz.obvaren.articles.db.ArticleSkeleton

class ArticlesDataSourceFactory(val repo: ArticlesInMemoryRepository, val categoryId : Int) : DataSource.Factory<Int, ArticleSkeleton>() {

    val sourceLiveData = MutableLiveData<ArticlesDataSource>()

    override fun create(): DataSource<Int, ArticleSkeleton> {
        val source = ArticlesDataSource(repo, categoryId)
        sourceLiveData.postValue(source)
        return source
    }
}
