/*
 * Koin module that holds one shared SearchInMemoryRepository and the search view model.
 */
package cz.obvaren

import org.koin.dsl.module
import org.koin.androidx.viewmodel.dsl.viewModel

val searchModule = module {
    single(definition = SearchInMemoryRepositoryDefinition)
    viewModel(definition = SearchVmDefinition)
}
