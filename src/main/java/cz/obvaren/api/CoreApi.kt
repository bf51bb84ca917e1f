/*
 * Retrofit interface for the core server calls, all declared as suspend functions. It fetches
 * article content by numeric id, looks up an article by a hint string, fetches or creates the
 * user, and posts a subscription or a promo.
 */
package cz.obvaren.api

import cz.obvaren.article.model.api.ArticleHint
import cz.obvaren.article.model.api.Content
import cz.obvaren.subs.model.SubRequest
import cz.obvaren.subs.model.SubResponse
import cz.obvaren.user.model.Promo
import cz.obvaren.user.model.ServerUser

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface CoreApi {

    @GET("articles/{id}")
    suspend fun getArticlesContentAsync(@Path("id") id: Int): Content

    @GET("articles/find/{hint}")
    suspend fun getArticleFromHintAsync(@Path("hint") hint: String): ArticleHint

    /**
     * The return type is nullable, so an empty response body yields null instead of an error.
     */
    @GET("user")
    suspend fun getUserAsync(): ServerUser?

    @POST("user")
    suspend fun createUserAsync(@Body user: ServerUser): ServerUser

    @POST("subscription")
    suspend fun postSubscriptionAsync(@Body subscriptionEntity: SubRequest): SubResponse

    /**
     * Returns the raw Response with no body, so the caller checks the status itself instead of
     * getting an exception on failure.
     */
    @POST("promo")
    suspend fun postPromoAsync(@Body promo: Promo): Response<Unit>
}
