/*
 * Creates FiltersVM from the filter update and list-all use cases; both are factories, so each
 * view model gets its own instances.
 */
package cz.obvaren

import cz.obvaren.filters.FiltersAllUC
import cz.obvaren.filters.FiltersUpdateUC
import cz.obvaren.ui.filters.FiltersVM
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val FiltersVMDefinition: Scope.(DefinitionParameters) -> FiltersVM = {
    FiltersVM(
        get<FiltersUpdateUC>(),
        get<FiltersAllUC>()
    )
}
