/*
 * Declares the Retrofit endpoints for reading, creating, updating and deleting article comments,
 * each returning a Deferred that the caller awaits for the result.
 */
package cz.obvaren.article.api

import cz.obvaren.article.comment.model.Comments
import cz.obvaren.article.comment.model.CreateComment
import cz.obvaren.article.comment.model.UpdateComment

import kotlinx.coroutines.Deferred

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface ArticleApi {

    /**
     * The id path segment is the article id, and the fixed limit asks for up to 1000 comments in
     * one request, so no paging is done here.
     */
    @GET("comments/{id}?limit=1000")
    fun getCommentsAsync(@Path("id") articleId: Int): Deferred<Comments>

    /**
     * Create, update and delete return the raw response, so callers read the status themselves
     * instead of getting a parsed model.
     */
    @POST("comments")
    fun createCommentAsync(@Body comment: CreateComment): Deferred<Response<ResponseBody>>

    @PUT("comments")
    fun updateCommentAsync(@Body comment: UpdateComment): Deferred<Response<ResponseBody>>

    /**
     * Here the id path segment is the comment id, not the article id used by the GET above.
     */
    @DELETE("comments/{id}")
    fun deleteCommentAsync(@Path("id") commentId: Int): Deferred<Response<ResponseBody>>

}
