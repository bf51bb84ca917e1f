/*
 * Implements StoredArticleRepository with nothing stored behind it. Saving contents fails,
 * reserving storage succeeds, images get no path, no article is held or found, and the delete and
 * mark methods do nothing. Both metadata reads hand out the one fakeMeta object for any id, and
 * toArticle throws NotImplementedError.
 */
package cz.obvaren.article.instant.storage

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import cz.obvaren.article.StoredArticleRepository
import cz.obvaren.article.model.Article
import cz.obvaren.article.model.ArticleMetadata
import cz.obvaren.article.model.Download
import cz.obvaren.article.model.api.Content

class DummyArticleRepository : StoredArticleRepository {

    override fun saveContents(content: Content): Boolean {
        return false
    }

    override fun reserveStorage(id: Int): Boolean {
        return true
    }

    override fun saveImage(id: Int, path: String): String? {
        return null
    }

    override fun getMetadata(id: Int) = MutableLiveData<ArticleMetadata?>().apply { value = fakeMeta }

    override fun deleteArticle(id: Int) {

    }

    override fun deleteAll() {

    }

    override fun setRead(id: Int) {
    }

    override fun getArticle(id: Int): Content? = null

    override fun toArticle(content: Content): Article {
        throw NotImplementedError("Not implemented")
    }

    /**
     * Shared by getMetadata and getMetadataSync for every id, so a download set on it is seen by
     * all later callers.
     */
    val fakeMeta = object : ArticleMetadata {

        override var download: Download? = null

        override val read: Boolean = false
    }

    override fun getMetadataSync(id: Int) = fakeMeta

    /**
     * This is a getter, so each read builds a new LiveData that already holds an empty list.
     */
    override val savedArticles: LiveData<List<Article>> get() {
        val data = MutableLiveData<List<Article>>()
        data.value = emptyList()
        return data
    }

    override fun hasArticle(id: Int): Boolean {
        return false
    }

    override fun setDownloaded(article: Article, download: Download?) {

    }
}
