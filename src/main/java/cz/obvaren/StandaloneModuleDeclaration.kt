package cz.obvaren

import com.squareup.moshi.Moshi
import cz.obvaren.heureka.HeurekaRepository
import cz.obvaren.heureka.HeurekaRepositoryImpl
import cz.obvaren.push.handler.NewArticleHandler
import cz.obvaren.push.handler.SubscriptionChangedHandler
import org.koin.core.module.Module

/**
 * Applied to a Koin module to register the standalone app's dependencies.
 */
object StandaloneModuleDeclaration: Function1<Module, Unit> {

    override fun invoke(module: Module) {
        with(module) {
            single { obvarenApi() }
            single { userStorage() }
            factory { userChangedCallback() }
            // override = true lets this Moshi replace one defined elsewhere; as a factory, every
            // get builds a new instance.
            factory<Moshi>(override = true) { moshi() }
            single { storedArticleRepository() }
            single { heurekaRepositoryImpl() }
            // Resolves to the same singleton as HeurekaRepositoryImpl, so both types share one
            // instance.
            single<HeurekaRepository> { get<HeurekaRepositoryImpl>() }
            factory { NewArticleHandler(get(), get(), get(), get()) }
            factory { SubscriptionChangedHandler(get()) }
        }
    }

}
