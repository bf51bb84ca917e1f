/*
 * Declares storage operations for articles by integer id: reading content and metadata, converting
 * content into an Article, saving content and images, marking read or downloaded, and deleting.
 */
package cz.obvaren.article

import androidx.lifecycle.LiveData

import cz.obvaren.article.model.Article
import cz.obvaren.article.model.ArticleMetadata
import cz.obvaren.article.model.Download
import cz.obvaren.article.model.api.Content

/**
 * Source of the truth for stored articles and their metadata.
 */
interface StoredArticleRepository {
    fun getArticle(id: Int): Content?
    fun getMetadata(id: Int): LiveData<ArticleMetadata?>
    /**
     * Returns the metadata directly, whereas getMetadata wraps it in an observable LiveData.
     */
    fun getMetadataSync(id: Int): ArticleMetadata?
    fun toArticle(content: Content): Article
    val savedArticles: LiveData<List<Article>>
    fun hasArticle(id: Int): Boolean
    fun setDownloaded(article: Article, download: Download?)
    fun saveContents(content: Content): Boolean
    fun reserveStorage(id: Int): Boolean
    fun saveImage(id: Int, path: String): String?
    fun deleteAll()
    fun deleteArticle(id: Int)
    fun setRead(id: Int)
}
