/*
 * Wraps the comment endpoints of ArticleApi so that each one returns an IoJob from asyncIo, with
 * the request run inside apiCall using that job's progress. Create, delete and update await the
 * Retrofit response and turn a non-2xx status into an HttpException. getComments passes the parsed
 * Comments to the caller's callback instead.
 */
package cz.obvaren.article.comment

import cz.obvaren.arch.repository.BaseRepository
import cz.obvaren.arch.repository.IoJob
import cz.obvaren.article.api.ArticleApi
import cz.obvaren.article.comment.model.Comments
import cz.obvaren.article.comment.model.CreateComment
import cz.obvaren.article.comment.model.UpdateComment
import retrofit2.HttpException

class CommentsRepository(
    val api: ArticleApi
) : BaseRepository() {

    fun createComment(comment: CreateComment): IoJob {
        return asyncIo { progress ->
            apiCall(progress) {
                // A non-2xx response is thrown as an HttpException that carries the response, so
                // the failure leaves the apiCall block instead of passing as success.
                api.createCommentAsync(comment).await().let { if (!it.isSuccessful) throw HttpException(it) }
            }
        }
    }

    fun deleteComment(id: Int): IoJob {
        return asyncIo { progress ->
            apiCall(progress) {
                api.deleteCommentAsync(id).await().let { if (!it.isSuccessful) throw HttpException(it) }
            }
        }
    }

    fun getComments(articleId: Int, callback: (Comments) -> Unit): IoJob {
        return asyncIo { progress ->
            apiCall(progress) {
                val comments = api.getCommentsAsync(articleId).await()
                // The callback runs only after the await returns, so a request that throws never
                // invokes it.
                callback.invoke(comments)
            }
        }
    }

    fun updateComment(comment: UpdateComment): IoJob {
        return asyncIo { progress ->
            apiCall(progress) {
                api.updateCommentAsync(comment).await().let { if (!it.isSuccessful) throw HttpException(it) }
            }
        }
    }

}
