/*
 * Builds a FiltersUpdateUC around the FiltersRepository that the calling Koin scope resolves each
 * time this definition runs.
 */
package cz.obvaren

import cz.obvaren.filters.FiltersRepository
import cz.obvaren.filters.FiltersUpdateUC
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val FiltersUpdateUCDefinition: Scope.(DefinitionParameters) -> FiltersUpdateUC = {
    FiltersUpdateUC(
        get<FiltersRepository>()
    )
}
