/*
 * Gives the fragment the saved-articles list and hands the save and delete use cases to StorageVM;
 * articles is fetched once, when the view model is built.
 */
package cz.obvaren.ui.user.saved

import androidx.lifecycle.LiveData
import cz.obvaren.article.model.Article
import cz.obvaren.article.uc.DeleteArticleUC
import cz.obvaren.article.uc.SaveArticleUC
import cz.obvaren.articles.uc.SavedArticlesUC
import cz.obvaren.ui.base.StorageVM

class SavedArticlesVM(
        savedArticles: SavedArticlesUC,
        saveArticle: SaveArticleUC,
        deleteArticle: DeleteArticleUC
) : StorageVM(saveArticle, deleteArticle) {

    val articles: LiveData<List<Article>> = savedArticles.execute()
}
