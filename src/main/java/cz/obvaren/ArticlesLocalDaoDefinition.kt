/*
 * Resolves ObvarenDb from the Koin scope and returns the DAO from its localArticles() accessor,
 * ignoring parameters.
 */
package cz.obvaren

import cz.obvaren.articles.ArticlesLocalDao
import cz.obvaren.db.ObvarenDb
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val ArticlesLocalDaoDefinition: Scope.(DefinitionParameters) -> ArticlesLocalDao = {
    get<ObvarenDb>().localArticles()
}
