/*
 * Stores downloaded articles on disk and tracks their saved, read and download state through two
 * DAOs. Each article gets a folder named by its id under the saved-articles root. reserveStorage
 * must create that folder before saveContents or saveImage can write into it, and getArticle and
 * hasArticle read it back. Content is serialized with Moshi into contents.json, while images are
 * fetched as files through Glide and copied into the folder. Deleting an article removes its
 * folder and saved row and clears its download state.
 */
package cz.obvaren.articles

import cz.obvaren.debug
import cz.obvaren.error
import cz.obvaren.log
import cz.obvaren.util.savedArticlesFolder
import android.content.Context

import androidx.lifecycle.LiveData

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.squareup.moshi.Moshi

import cz.obvaren.arch.repository.BaseRepository
import cz.obvaren.article.StoredArticleRepository
import cz.obvaren.article.model.Article
import cz.obvaren.article.model.ArticleMetadata
import cz.obvaren.article.model.Download
import cz.obvaren.article.model.api.Content
import cz.obvaren.articles.db.SavedArticle

import java.io.File
import java.io.FileOutputStream

import kotlin.io.FileAlreadyExistsException

class SavedArticleRepository(
        private val localDao: ArticlesLocalDao,
        private val savedDao: ArticlesSavedDao,
        private val moshi: Moshi,
        private val context: Context
) : BaseRepository(), StoredArticleRepository {

    /**
     * Parent of every article folder "<root>/<id>", and also the prefix replaced by "~" in stored
     * image paths.
     */
    private val rootFolder: File = context.savedArticlesFolder()

    override val savedArticles: LiveData<List<Article>>
        get() = savedDao.getSavedArticles() as LiveData<List<Article>>

    override fun getMetadata(id: Int): LiveData<ArticleMetadata?> {
        return localDao.getArticleByIdAsync(id) as LiveData<ArticleMetadata?>
    }

    override fun getMetadataSync(id: Int): ArticleMetadata? {
        return localDao.getArticleById(id)
    }

    override fun setRead(id: Int) {
        localDao.markAsRead(id)
    }

    override fun saveImage(id: Int, path: String): String? {
        debug("Saving image: $path")
        // Glide downloads into its own disk cache, keeping the original bytes because of the DATA
        // strategy. target.get() blocks the calling thread until the file is ready, and any
        // failure here gives a null source.
        val source = try {
            val target = Glide.with(context).asFile().run {
                load(path)
                apply(RequestOptions
                        .diskCacheStrategyOf(DiskCacheStrategy.DATA)
                        .priority(Priority.LOW)
                )
                submit()
            }

            target.get()
        } catch (e: Exception) {
            log(e, "Cannot save image")
            null
        }

        var dest: String? = null
        source?.let { file ->
            val folder = getArticleFolder(id)
            if (folder.exists()) {
                val destFile = File("$folder/${file.name}")
                if (file.isFile) {
                    try {
                        // If a file with that name is already in the folder, the copy is skipped
                        // and the existing file kept. The Glide cache file is deleted either way.
                        file.copyTo(destFile)
                    } catch (e: FileAlreadyExistsException) {

                    }
                    file.delete()
                    debug("$path -> ${destFile.path}")
                    // Stored path is relative to the root folder, which is written as "~"
                    dest = destFile.toString().replace("$rootFolder", "~")
                } else {
                    // error() logs, so every failure path returns null. The function returns a
                    // path only on success.
                    error("File does not exist")
                }
            } else {
                error("Cannot save $path -> failed to access dest folder, call #reserveStorage first")
            }
        } ?: run {
            error("Cannot save $path -> underlying framework error")
        }
        return dest
    }

    override fun getArticle(id: Int): Content? {
        val articleFolder = getArticleFolder(id)
        // Returns null when the folder or contents.json is missing; a parse failure from Moshi is
        // not caught here and reaches the caller.
        if (articleFolder.exists()) {
            val articleFile = File("$articleFolder/contents.json")
            if (articleFile.isFile) {
                val adapter = moshi.adapter(Content::class.java)
                return adapter.fromJson(articleFile.readText())
            }
        }

        return null
    }

    override fun hasArticle(id: Int): Boolean {
        val articleFolder = getArticleFolder(id)
        if (articleFolder.exists()) {
            // A folder that was reserved but never filled counts as not stored.
            return articleFolder.listFiles().isNotEmpty()
        }
        return false
    }

    override fun deleteAll() {
        // Only articles with a row in the saved table are removed; folders without such a row stay
        // on disk.
        savedDao.getSavedArticlesSync().forEach {
            deleteArticle(it.id)
        }
    }

    override fun deleteArticle(id: Int) {
        val articleFolder = getArticleFolder(id)
        if (articleFolder.exists()) {
            // Bottom-up order deletes files before the directories holding them, since a directory
            // must be empty to be removed.
            articleFolder.walkBottomUp().forEach { it.delete() }
        }

        // The saved row and download state are cleared even when no folder existed.
        savedDao.deleteArticle(id)
        localDao.setArticleDownloadState(id, null)
    }

    override fun saveContents(content: Content): Boolean {
        val articleFolder = getArticleFolder(content.id)
        // Writes nothing and returns false unless reserveStorage created the folder first; an
        // existing contents.json is overwritten.
        if (articleFolder.exists()) {
            val articleFile = File("$articleFolder/contents.json")
            val adapter = moshi.adapter(Content::class.java)

            val serialized = adapter.toJson(content)
            val out = FileOutputStream(articleFile)
            out.use {
                it.write(serialized.toByteArray())
            }

            return true
        }

        return false
    }

    override fun reserveStorage(id: Int): Boolean {
        val destFolder = File("$rootFolder/$id")
        // Short-circuit: the article folder is only attempted once the root exists. mkdir creates
        // a single level, so the root's parent must already exist.
        return (rootFolder.exists() || rootFolder.mkdir())
                && (destFolder.exists() || destFolder.mkdir())
    }

    /**
     * Only builds the path; it neither checks nor creates the folder.
     */
    fun getArticleFolder(id: Int): File {
        return File("$rootFolder/$id")
    }

    /**
     * Builds a SavedArticle with perex and comments unset and a fixed category id, using a
     * constant url when the content has none.
     */
    override fun toArticle(content: Content): Article {
        return SavedArticle(
                content.id, cId = Int.MAX_VALUE,
                title = content.title, date = content.updated,
                thumbnail = content.image, perex = null,
                url = content.url ?: "https://news-portal.example/",
                comments = null,
                author = content.author
        )
    }

    override fun setDownloaded(article: Article, downloadState: Download?) {
        // Only SavedArticle instances change the saved table: a null state removes the row and any
        // other state inserts it. The download state column is updated for every article.
        if (article is SavedArticle) {
            when (downloadState) {
                null -> savedDao.deleteArticle(article)
                else -> savedDao.createArticle(article)
            }
        }

        localDao.setArticleDownloadState(article.id, downloadState)
    }

}
