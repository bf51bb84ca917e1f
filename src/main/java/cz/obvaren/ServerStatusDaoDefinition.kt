package cz.obvaren

import cz.obvaren.db.ObvarenDb
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Parameters are ignored; the DAO comes from the resolved ObvarenDb.
 */
internal val ServerStatusDaoDefinition = fun Scope.(parameters: DefinitionParameters) =
    get<ObvarenDb>().serverStatus()
