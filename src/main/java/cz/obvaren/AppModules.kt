/*
 * Builds the app's shared infrastructure: a Moshi instance with custom JSON adapters, a Room
 * database and a Retrofit API client that converts bodies with a caller-supplied Moshi, then
 * exposes two Koin modules.
 */
package cz.obvaren

import android.content.Context
import androidx.room.Room
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.squareup.moshi.Moshi
import cz.obvaren.api.ObvarenApi
import cz.obvaren.article.api.ApiTypeAdapter
import cz.obvaren.article.api.MoshiArticleAdapter
import cz.obvaren.db.ObvarenDb
import cz.obvaren.io.DateAdapter
import okhttp3.OkHttpClient
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Moshi checks adapters in the order they are added, so DateAdapter takes precedence over later
 * ones for types they both handle.
 */
fun moshi(): Moshi {
    return Moshi.Builder()
        .add(DateAdapter())
        .add(MoshiArticleAdapter())
        .add(ApiTypeAdapter())
        .build()
}

/**
 * Each call builds a new database instance, so callers should create it once and share it.
 */
internal fun database(context: Context): ObvarenDb =
    Room.databaseBuilder(context, ObvarenDb::class.java, "kodotekomanie").build()

/**
 * Pass the Moshi from moshi() so the article and date adapters apply to responses.
 */
internal fun obvarenApi(client: OkHttpClient, moshi: Moshi): ObvarenApi =
    Retrofit.Builder()
        .client(client)
        .baseUrl(apiUrl("https://apis.newsapp.example/v8/"))
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .addCallAdapterFactory(CoroutineCallAdapterFactory())
        .build()
        .create(ObvarenApi::class.java)

val standaloneModule = module(moduleDeclaration = StandaloneModuleDeclaration)

val statusModule = module(moduleDeclaration = StatusModuleDeclaration)
