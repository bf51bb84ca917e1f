/*
 * Creates SearchInMemoryRepository from the API client and the local articles DAO, and
 * searchModule registers it as a single.
 */
package cz.obvaren

import cz.obvaren.api.ObvarenApi
import cz.obvaren.articles.ArticlesLocalDao
import cz.obvaren.search.SearchInMemoryRepository

import org.koin.core.definition.Definition

val SearchInMemoryRepositoryDefinition: Definition<SearchInMemoryRepository> = {
    SearchInMemoryRepository(get<ObvarenApi>(), get<ArticlesLocalDao>())
}
