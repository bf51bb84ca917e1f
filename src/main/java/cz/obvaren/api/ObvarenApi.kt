/*
 * Declares the HTTP endpoints the app calls as a Retrofit interface, with each method returning a
 * Deferred for callers to await. Article, search and filter requests are sized by limit, and most
 * are paged by offset. Heureka entries are listed, posted and deleted by numeric id.
 */
package cz.obvaren.api

import cz.obvaren.articles.db.Category
import cz.obvaren.filters.model.Filters
import cz.obvaren.heureka.model.HeurekaImpl
import cz.obvaren.search.model.SearchResult
import cz.obvaren.status.model.ServerStatus
import kotlinx.coroutines.Deferred
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ObvarenApi {

    @GET("filters")
    fun getFilteredCategoriesAsync(
        @Query("limit") limit: Int
    ): Deferred<Filters>

    @GET("articles")
    fun getNewestArticlesAsync(
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): Deferred<Category>

    @GET("articles/future")
    fun getFutureArticlesAsync(
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): Deferred<Category>

    @GET("articles/category/{id}")
    fun getCategorisedArticlesAsync(
        @Path("id") categoryId: Int,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): Deferred<Category>

    /**
     * The search text goes into a URL path segment, which Retrofit percent-encodes, not into a
     * query parameter.
     */
    @GET("search/{query}")
    fun getSearchResultAsync(
        @Path("query") query: String,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): Deferred<SearchResult>

    @GET("status")
    fun getServerStatusAsync(): Deferred<ServerStatus>


    // Heureka

    @GET("heureka")
    fun getHeureka(): Deferred<List<HeurekaImpl>>

    /**
     * Returning Response with a raw body leaves the body unparsed, so callers read the HTTP status
     * themselves.
     */
    @POST("heureka/{id}")
    fun postHeureka(
        @Path("id") id: Int
    ): Deferred<Response<ResponseBody>>

    @DELETE("heureka/{id}")
    fun deleteHeureka(
        @Path("id") id: Int
    ): Deferred<Response<ResponseBody>>
}
