/*
 * Variant of ArticlesRepository for category -1. Its pages come from getNewestArticlesAsync, and
 * its server timestamp comes from status.articles.
 */
package cz.obvaren.articles

import cz.obvaren.articles.db.Category
import cz.obvaren.api.ObvarenApi
import cz.obvaren.status.StatusRepository
import cz.obvaren.status.model.ServerStatus

class NewestRepository(
        statusRepo: StatusRepository,
        api: ObvarenApi,
        dao: ArticlesDao
) : ArticlesRepository(statusRepo, api, dao, -1) {

    companion object {}

    override suspend fun fetchArticles(
            api: ObvarenApi, limit: Int, offset: Int
    ): Category = api.getNewestArticlesAsync(limit, offset).await()

    /**
     * ReviewsRepository reads this same status.articles field.
     */
    override fun getServerUpdate(status: ServerStatus) = status.articles
}
