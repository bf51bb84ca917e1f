/*
 * Koin module that registers the Heureka use cases as factories, along with the Heureka view
 * model.
 */
package cz.obvaren

import org.koin.dsl.module
import cz.obvaren.heureka.uc.CreateHeurekaUC
import cz.obvaren.heureka.uc.GetStoredHeurekaUC

import org.koin.androidx.viewmodel.dsl.viewModel

val heurekaModule = module {
    // A factory builds a new instance on every lookup and caches none.
    factory { GetStoredHeurekaUC(get()) }
    factory { CreateHeurekaUC(get()) }
    factory(definition = DeleteHeurekaUcDefinition)
    factory(definition = FillHeurekaUcDefinition)

    viewModel(definition = HeurekaVmDefinition)
}
