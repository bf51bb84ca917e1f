/*
 * Constructs FiltersRepository from the status repository, API, filters DAO and preferences, all
 * resolved from the Koin scope.
 */
package cz.obvaren

import cz.obvaren.api.ObvarenApi
import cz.obvaren.filters.FiltersDao
import cz.obvaren.filters.FiltersRepository
import cz.obvaren.status.StatusRepository
import cz.obvaren.user.Preferences
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin throws at resolution time if any of these four types has no registered definition.
 */
val FiltersRepositoryDefinition: Scope.(DefinitionParameters) -> FiltersRepository = {
    FiltersRepository(
        get<StatusRepository>(),
        get<ObvarenApi>(),
        get<FiltersDao>(),
        get<Preferences>()
    )
}
