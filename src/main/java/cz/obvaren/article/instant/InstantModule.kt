/*
 * Sets up a Koin module where user storage, the article and heureka repositories and the
 * user-changed callback are singletons bound to in-memory or Dummy classes. Moshi and every use
 * case are factories, so each injection gets a new instance. That instance's constructor arguments
 * are resolved by type through get().
 */
package cz.obvaren.article.instant

import com.squareup.moshi.Moshi
import cz.obvaren.article.StoredArticleRepository
import cz.obvaren.article.api.ApiTypeAdapter
import cz.obvaren.article.api.MoshiArticleAdapter
import cz.obvaren.article.instant.storage.DummyArticleRepository
import cz.obvaren.article.instant.storage.DummyHeureka
import cz.obvaren.article.instant.storage.DummyUserChangedCallback
import cz.obvaren.article.uc.DeleteArticleUC
import cz.obvaren.article.uc.FillHeurekaUC
import cz.obvaren.article.uc.MarkAsReadUC
import cz.obvaren.article.uc.SaveArticleUC
import cz.obvaren.heureka.HeurekaRepository
import cz.obvaren.heureka.uc.CreateHeurekaUC
import cz.obvaren.heureka.uc.DeleteHeurekaUC
import cz.obvaren.heureka.uc.GetStoredHeurekaUC
import cz.obvaren.io.DateAdapter
import cz.obvaren.user.UserChangedCallback
import cz.obvaren.user.UserMemoryStorage
import cz.obvaren.user.UserStorage
import org.koin.dsl.module

/**
 * Koin builds this definition block when the module is loaded, not at declaration.
 */
val instantModule = module {

    // skladujeme informace o uzivateli
    single<UserStorage> { UserMemoryStorage() }
    // Moshi s adaptery pro clanky
    factory(override = true) { moshi() }
    // dummy implementace
    single<StoredArticleRepository> { DummyArticleRepository() }
    // dummy heureka
    single<HeurekaRepository> { DummyHeureka() }
    // dummy uzivatel
    single<UserChangedCallback> { DummyUserChangedCallback() }

    // UseCases
    factory { FillHeurekaUC(get()) }
    factory { GetStoredHeurekaUC(get()) }
    factory { CreateHeurekaUC(get()) }
    factory { DeleteHeurekaUC(get()) }
    factory { MarkAsReadUC(get()) }
    // Both arguments are resolved by the parameter types of SaveArticleUC, so each needed type
    // must be bound in a loaded module.
    factory { SaveArticleUC(get(), get()) }
    factory { DeleteArticleUC(get()) }


}

/**
 * Builds a new Moshi on every call, so the factory above never shares one between injections.
 */
fun moshi(): Moshi {
    val builder = Moshi.Builder()
    // datum pro JSON
    builder.add(DateAdapter())
    // Moshi consults added adapters in the order they were registered, so earlier adapters win for
    // overlapping types.
    builder.add(MoshiArticleAdapter())
    // info o typu clanku
    builder.add(ApiTypeAdapter())

    // hotovo
    return builder.build()
}
