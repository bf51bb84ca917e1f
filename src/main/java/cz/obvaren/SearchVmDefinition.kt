/*
 * Builds SearchVM from the single SearchInMemoryRepository and the save and delete article use
 * cases resolved from Koin.
 */
package cz.obvaren

import cz.obvaren.article.uc.DeleteArticleUC
import cz.obvaren.article.uc.SaveArticleUC
import cz.obvaren.search.SearchInMemoryRepository
import cz.obvaren.ui.search.SearchVM

import org.koin.core.definition.Definition

val SearchVmDefinition: Definition<SearchVM> = {
    SearchVM(get<SearchInMemoryRepository>(), get<SaveArticleUC>(), get<DeleteArticleUC>())
}
