/*
 * Koin wiring for the article feature, read at injection time rather than at load. The Retrofit
 * article API and the comment repository are singletons, most use cases are factories built fresh
 * on each request, and the three view models take their use cases from this graph. Dependencies
 * such as ArticleRepository come from whichever modules are loaded alongside this one.
 */
package cz.obvaren.article

import cz.obvaren.apiUrl
import android.content.Context
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.squareup.moshi.Moshi
import cz.obvaren.article.api.ArticleApi
import cz.obvaren.article.comment.CommentsRepository
import cz.obvaren.article.comment.CreateCommentUC
import cz.obvaren.article.comment.DeleteCommentUC
import cz.obvaren.article.comment.GetCommentsUC
import cz.obvaren.article.comment.UpdateCommentUC
import cz.obvaren.article.speech.SpeechEngine
import cz.obvaren.article.uc.DeleteArticleUC
import cz.obvaren.article.uc.FillHeurekaUC
import cz.obvaren.article.uc.GetArticleToSpeechUC
import cz.obvaren.article.uc.GetArticleUC
import cz.obvaren.article.uc.GetContentsUC
import cz.obvaren.article.uc.GetImagesUC
import cz.obvaren.article.uc.MarkAsReadUC
import cz.obvaren.article.uc.SaveArticleUC
import cz.obvaren.article.uc.SlowInternetUC
import cz.obvaren.article.ui.ArticleVM
import cz.obvaren.article.ui.CommentNewVM
import cz.obvaren.article.ui.CommentsVM
import cz.obvaren.heureka.uc.CreateHeurekaUC
import cz.obvaren.heureka.uc.DeleteHeurekaUC
import cz.obvaren.user.Preferences
import cz.obvaren.user.UserManager
import okhttp3.OkHttpClient
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

val articleModule = module {

    // Single instance, so every comment use case shares the same repository.
    single { CommentsRepository(get()) }
    // Built once from the OkHttpClient and Moshi already in the graph, each picked by the
    // parameter type of articleApi.
    single { articleApi(get(), get()) }
    factory { GetContentsUC() }
    factory { GetArticleToSpeechUC() }
    // Being a factory, each ArticleVM gets its own GetArticleUC with new GetContentsUC and
    // GetImagesUC instances.
    factory { GetArticleUC(get<ArticleRepository>(), get<StoredArticleRepository>(), get<GetContentsUC>(), get<FillHeurekaUC>(), get<GetImagesUC>()) }
    factory { GetCommentsUC(get(), get<UserManager>()) }
    factory { GetImagesUC() }
    factory { CreateCommentUC(get<UserManager>(), get()) }
    factory { UpdateCommentUC(get<UserManager>(), get()) }
    factory { DeleteCommentUC(get()) }
    // Single, so every ArticleVM shares one instance built from the Preferences and Context in the
    // graph.
    single { SlowInternetUC(get<Preferences>(), get<Context>()) }
    // SpeechEngine is passed directly as the object itself, not resolved from Koin.
    viewModel { ArticleVM(get<GetArticleUC>(), get<GetArticleToSpeechUC>(), SpeechEngine, get<StoredArticleRepository>(), get<MarkAsReadUC>(), get<SaveArticleUC>(), get<DeleteArticleUC>(), get<DeleteHeurekaUC>(), get<CreateHeurekaUC>(), get<SlowInternetUC>()) }
    // Untyped get() calls resolve by the constructor parameter types.
    viewModel { CommentsVM(get(), get()) }
    viewModel { CommentNewVM(get(), get()) }

}

// Retrofit client for the article API with Moshi parsing and coroutine call adapters
private fun articleApi(client: OkHttpClient, moshi: Moshi): ArticleApi =
    Retrofit.Builder()
        .client(client)
        .baseUrl(apiUrl("https://apis.newsfeed.example/v8/"))
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .addCallAdapterFactory(CoroutineCallAdapterFactory())
        .build()
        .create(ArticleApi::class.java)
