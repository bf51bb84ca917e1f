package cz.obvaren.ui.base

import androidx.lifecycle.ViewModel

import cz.obvaren.article.model.Article
import cz.obvaren.article.model.Download
import cz.obvaren.article.uc.DeleteArticleUC
import cz.obvaren.article.uc.SaveArticleUC

abstract class StorageVM(
    val saveArticle: SaveArticleUC,
    val deleteArticle: DeleteArticleUC
): ViewModel()
{
    /**
     * @return The old state of Download, can be used to determine if [article] was saved or deleted.
     */
    fun changeSaveState(article: Article): Download?
    {
        // A null download state means the article is not stored, so it is saved; otherwise it is
        // deleted.
        if (article.downloadState == null) {
            saveArticle.execute(article.id)
        } else {
            deleteArticle.execute(article.id)
        }
        // Read after the use case runs; callers treat non-null as a deletion.
        return article.downloadState
    }
}
