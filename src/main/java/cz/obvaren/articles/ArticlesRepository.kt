/*
 * Keeps one category's articles in the local database in step with the server. Each subclass
 * decides how to fetch a page and which server timestamp applies, while this class exposes the
 * stored list and, in update, saves the fetched category stamped with the server time.
 * getLocalUpdate and update override members of StatusAwareRepository.
 */
package cz.obvaren.articles

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import cz.obvaren.api.ObvarenApi
import cz.obvaren.articles.db.Category
import cz.obvaren.articles.model.ArticleImpl
import cz.obvaren.io.IoProgress
import cz.obvaren.status.StatusAwareRepository
import cz.obvaren.status.StatusRepository

import java.util.Date

abstract class ArticlesRepository(
        statusRepo: StatusRepository,
        private val api: ObvarenApi,
        private val dao: ArticlesDao,
        val categoryId: Int
) : StatusAwareRepository(statusRepo) {

    /**
     * The list is read from the dao rather than from a fetch result, so observers see new articles
     * once dao.updateArticles has stored them.
     */
    val articles: LiveData<List<ArticleImpl>> = dao.getCategoryArticles(categoryId)

    /**
     * A category that was never stored has no timestamp and reports 0L, which is earlier than any
     * real server time.
     */
    override fun getLocalUpdate() = dao.getServerUpdateTimestamp(categoryId) ?: 0L

    abstract suspend fun fetchArticles(api: ObvarenApi,
                                       limit: Int, offset: Int): Category?

    override suspend fun update(progress: MutableLiveData<IoProgress>,
                                updatedOnServer: Date?, limit: Int, offset: Int
    ) {
        apiCall(progress) {
            // A null category skips saving and leaves the stored rows untouched. Otherwise its
            // serverTimestamp is set to updatedOnServer in millis, or null when that is null,
            // before the dao stores it.
            fetchArticles(api, limit, offset)?.apply {
                serverTimestamp = updatedOnServer?.time
                dao.updateArticles(this)
            }
        }
    }

}
