/*
 * Resolves ObvarenDb from the Koin scope and returns the DAO from its heureka() accessor.
 */
package cz.obvaren

import cz.obvaren.db.ObvarenDb
import cz.obvaren.heureka.HeurekaDao
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val HeurekaDaoDefinition: Scope.(DefinitionParameters) -> HeurekaDao = {
    get<ObvarenDb>().heureka()
}
