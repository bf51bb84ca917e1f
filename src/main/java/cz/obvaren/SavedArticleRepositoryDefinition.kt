/*
 * Builds SavedArticleRepository from the local and saved article DAOs, the shared Moshi instance
 * and the Android Context, all resolved from Koin.
 */
package cz.obvaren

import android.content.Context

import com.squareup.moshi.Moshi

import cz.obvaren.articles.ArticlesLocalDao
import cz.obvaren.articles.ArticlesSavedDao
import cz.obvaren.articles.SavedArticleRepository

import org.koin.core.definition.Definition

val SavedArticleRepositoryDefinition: Definition<SavedArticleRepository> = {
    SavedArticleRepository(get<ArticlesLocalDao>(), get<ArticlesSavedDao>(), get<Moshi>(), get<Context>())
}
