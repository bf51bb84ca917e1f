/*
 * Builds a FiltersAllUC around the FiltersRepository that the calling Koin scope resolves each
 * time this definition runs.
 */
package cz.obvaren

import cz.obvaren.filters.FiltersAllUC
import cz.obvaren.filters.FiltersRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val FiltersAllUCDefinition: Scope.(DefinitionParameters) -> FiltersAllUC = {
    FiltersAllUC(
        get<FiltersRepository>()
    )
}
