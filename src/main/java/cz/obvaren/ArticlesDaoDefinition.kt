/*
 * Resolves ObvarenDb from the Koin scope and returns its articles() DAO, ignoring the definition
 * parameters.
 */
package cz.obvaren

import cz.obvaren.articles.ArticlesDao
import cz.obvaren.db.ObvarenDb
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val ArticlesDaoDefinition: Scope.(DefinitionParameters) -> ArticlesDao = {
    get<ObvarenDb>().articles()
}
