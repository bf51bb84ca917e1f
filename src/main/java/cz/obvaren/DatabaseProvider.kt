/*
 * Koin definition lambda that ignores its parameters and builds ObvarenDb from the resolved
 * Context.
 */
package cz.obvaren

import android.content.Context
import cz.obvaren.db.ObvarenDb
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal val databaseProvider: Scope.(DefinitionParameters) -> ObvarenDb = {
    database(get<Context>())
}
