/*
 * Registers Koin modules that together build the app's dependency graph: a network stack, user,
 * subscription, promo and theme services, an article repository and analytics. Definitions made
 * with single are created once on first lookup and then shared, while factory definitions build a
 * new instance on every lookup. Repositories take CoreApi from internetModule, so the modules have
 * to be loaded together.
 */
package cz.obvaren.injection

import cz.obvaren.apiUrl
import androidx.preference.PreferenceManager
import com.squareup.moshi.Moshi
import cz.obvaren.api.CoreApi
import cz.obvaren.arch.interceptor.CredentialsInterceptor
import cz.obvaren.article.ArticleRepository
import cz.obvaren.firebase.Analytics
import cz.obvaren.io.DateAdapter
import cz.obvaren.subs.SubscriptionHelper
import cz.obvaren.subs.SubscriptionRepository
import cz.obvaren.theme.ThemeRepository
import cz.obvaren.ui.user.RedeemVM
import cz.obvaren.user.Preferences
import cz.obvaren.user.PromoRepository
import cz.obvaren.user.UserManager
import cz.obvaren.user.UserRepository
import cz.obvaren.user.uc.ReddemCodeUC
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

val internetModule = module {
    single { CredentialsInterceptor(storage = get()) }

    // A single, so the client and Moshi factories are resolved only once here, and every
    // repository that asks for CoreApi shares this one Retrofit service.
    single {
        coreApi(
            cachedClient = get(),
            moshi = get()
        )
    }

    factory { cz.obvaren.moshi() }

    // Each lookup builds a new client, but the CredentialsInterceptor it adds is the shared
    // single, so every client uses the same interceptor instance.
    factory {
        OkHttpClient.Builder()
            .addInterceptor(get<CredentialsInterceptor>())
            .addInterceptor(HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.NONE })
            .build()
    }
}

/**
 * Retrofit generates the CoreApi implementation, and endpoint paths resolve against this base URL.
 */
private fun coreApi(cachedClient: OkHttpClient, moshi: Moshi): CoreApi {
    val retrofit = Retrofit.Builder()
        .client(cachedClient)
        .baseUrl(apiUrl("https://apis.example/v8/"))
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .build()
    return retrofit.create(CoreApi::class.java)
}

val userModule = module {
    single {
        UserManager(context = get(), userRepository = get(), userStorage = get(), credentialsInterceptor = get(), userChangedCallback = get())
    }

    single { UserRepository(api = get()) }
    single { ThemeRepository(prefs = get()) }
    // Wraps the app's default shared preferences, read through the Context that the container
    // supplies.
    single { Preferences(PreferenceManager.getDefaultSharedPreferences(get())) }
    single { SubscriptionHelper(repo = get(), userManager = get(), context = get()) }
    single { SubscriptionRepository(api = get(), userManager = get()) }

    viewModel {
        RedeemVM(redeemCodeUC = get())
    }

    // A factory, so each RedeemVM gets its own use case instance.
    factory { ReddemCodeUC(repository = get()) }
    single { PromoRepository(api = get(), userManager = get()) }
}

val baseArticleModule = module {
    single { ArticleRepository(api = get()) }
}

val firebaseModule = module {
    single { Analytics(context = get()) }
}

/**
 * Each call builds a new Moshi with DateAdapter registered.
 */
fun moshi(): Moshi = Moshi.Builder()
    .add(DateAdapter())
    .build()
