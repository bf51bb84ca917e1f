/*
 * Exposes the repository's saved-articles LiveData directly, with no transformation or caching of
 * its own.
 */
package cz.obvaren.articles.uc

import androidx.lifecycle.LiveData
import cz.obvaren.article.StoredArticleRepository
import cz.obvaren.article.model.Article

class SavedArticlesUC(
    private val repo: StoredArticleRepository
) {

    fun execute(): LiveData<List<Article>> = repo.savedArticles

}
