/*
 * Wires filters: one shared repository, a new use-case instance for every request, and a FiltersVM
 * tied to its ViewModel lifecycle.
 */
package cz.obvaren

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val filtersModule = module {
    single { FiltersRepositoryDefinition.invoke(this, it) }
    factory { FiltersAllUCDefinition.invoke(this, it) }
    factory { FiltersUpdateUCDefinition.invoke(this, it) }
    viewModel { FiltersVMDefinition.invoke(this, it) }
}
