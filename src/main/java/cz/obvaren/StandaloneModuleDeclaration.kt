/*
 * Declares the standalone app's Koin bindings and adds them to the Module it is given. Each single
 * keeps one instance per container, and each factory builds a new instance every time it is
 * resolved.
 */
package cz.obvaren

import cz.obvaren.article.StoredArticleRepository
import cz.obvaren.user.UserChangedCallback
import cz.obvaren.user.UserStorage
import com.squareup.moshi.Moshi
import cz.obvaren.heureka.HeurekaRepository
import cz.obvaren.heureka.HeurekaRepositoryImpl
import cz.obvaren.push.handler.NewArticleHandler
import cz.obvaren.push.handler.SubscriptionChangedHandler
import org.koin.core.module.Module

object StandaloneModuleDeclaration: Function1<Module, Unit> {

    override fun invoke(module: Module) {
        with(module) {
            single(definition = ObvarenApiDefinition)
            single<UserStorage> { UserDatabaseStorageDefinition(this, it) }
            factory<UserChangedCallback> { OnUserChangedUcDefinition(this, it) }
            // override = true lets this Moshi definition replace an earlier one of the same type
            // instead of raising a conflict.
            factory<Moshi>(override = true) { moshi() }
            single<StoredArticleRepository> { SavedArticleRepositoryDefinition(this, it) }
            single(definition = HeurekaRepositoryImplDefinition)
            // Binds the interface to the same HeurekaRepositoryImpl single, so both types share
            // one instance.
            single<HeurekaRepository> { get<HeurekaRepositoryImpl>() }
            factory { NewArticleHandler(get(), get(), get(), get()) }
            factory { SubscriptionChangedHandler(get()) }
        }
    }

}
