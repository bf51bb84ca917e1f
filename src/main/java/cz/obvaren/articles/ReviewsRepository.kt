/*
 * Variant of ArticlesRepository for category 10. Its pages come from the categorised endpoint with
 * categoryId passed along, and its server timestamp comes from status.articles.
 */
package cz.obvaren.articles

import cz.obvaren.articles.db.Category
import cz.obvaren.api.ObvarenApi
import cz.obvaren.status.StatusRepository
import cz.obvaren.status.model.ServerStatus

class ReviewsRepository(
        statusRepo: StatusRepository,
        api: ObvarenApi,
        dao: ArticlesDao)
    : ArticlesRepository(statusRepo, api, dao, 10) {

    companion object {}

    override suspend fun fetchArticles(
            api: ObvarenApi, limit: Int, offset: Int
    ): Category = api.getCategorisedArticlesAsync(categoryId, limit, offset).await()

    override fun getServerUpdate(status: ServerStatus) = status.articles
}
