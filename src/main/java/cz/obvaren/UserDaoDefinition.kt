/*
 * Resolves ObvarenDb from the Koin scope and returns the DAO from its user() accessor.
 */
package cz.obvaren

import cz.obvaren.db.ObvarenDb
import cz.obvaren.user.UserDao
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val UserDaoDefinition: Scope.(DefinitionParameters) -> UserDao = {
    get<ObvarenDb>().user()
}
