/*
 * Repository for category -2, whose server timestamp is status.planned. Before fetching, it checks
 * the current user's subscription. For a non-subscriber it purges the stored category and its
 * articles and returns an empty category without calling the server. Because the return type is
 * non-null, update always stores that empty category in their place.
 */
package cz.obvaren.articles

import cz.obvaren.debug
import cz.obvaren.api.ObvarenApi
import cz.obvaren.articles.db.Category
import cz.obvaren.status.StatusRepository
import cz.obvaren.status.model.ServerStatus
import cz.obvaren.user.UserStorage

import java.util.Date

class FutureRepository(
        statusRepo: StatusRepository,
        api: ObvarenApi,
        private val dao: ArticlesDao,
        private val user: UserStorage
) : ArticlesRepository(statusRepo, api, dao, -2) {

    companion object

    fun deleteAll() = dao.purgeCategoryAndArticles(categoryId)

    override suspend fun fetchArticles(
            api: ObvarenApi, limit: Int, offset: Int
    ): Category {
        if (!user.currentUser.isSubscribed) {
            debug("Skipping fetching from server, user is not subscribed anymore.")
            deleteAll()
            // empty placeholder category for the future articles
            return Category(categoryId, "", System.currentTimeMillis(), null, ArrayList(), 0, 0, 0)
        }

        return api.getFutureArticlesAsync(limit, offset).await()
    }

    override fun getLocalUpdate() = dao.getServerUpdateTimestamp(categoryId) ?: 0L

    /**
     * A missing planned time becomes Date(0), which is epoch zero, the same value getLocalUpdate
     * gives for an unset timestamp.
     */
    override fun getServerUpdate(status: ServerStatus) = status.planned ?: Date(0)

}
