/*
 * Resolves ObvarenDb from the Koin scope and returns the DAO from its savedArticles() accessor,
 * ignoring parameters.
 */
package cz.obvaren

import cz.obvaren.articles.ArticlesSavedDao
import cz.obvaren.db.ObvarenDb
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val ArticlesSavedDaoDefinition: Scope.(DefinitionParameters) -> ArticlesSavedDao = {
    get<ObvarenDb>().savedArticles()
}
