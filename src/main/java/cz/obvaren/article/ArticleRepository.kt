package cz.obvaren.article

import cz.obvaren.api.CoreApi
import cz.obvaren.arch.repository.BaseRepository
import cz.obvaren.article.model.ArticleId
import cz.obvaren.article.model.api.Content
import cz.obvaren.io.IoProgress

class ArticleRepository(val api: CoreApi) : BaseRepository() {
    fun getArticle(identifier: ArticleId, block: suspend Content.() -> Any?) = asyncIo { progress ->
        // An Error that the block returns is the result; anything else counts as Done.
        unsafeApiCall(progress) {
            // resolve the textual hint to a numeric id first
            identifier.hint?.let {
                val new = api.getArticleFromHintAsync(it)
                // Writes the resolved id back into the caller's ArticleId and drops the hint, so
                // later calls skip the hint lookup.
                identifier.id = new.id
                identifier.hint = null
            }

            // With neither id nor hint set, block never runs.
            identifier.id?.let { articleId ->
                val content = api.getArticlesContentAsync(articleId)
                content.block() as? IoProgress.Error
            }
        }
    }
}
