/*
 * Declares Room access to the article_local table, which keeps each article's read flag, download
 * state and colors, keyed by article id. markAsRead, setArticleDownloadState and setColors follow
 * one pattern inside a transaction: look up the row, create it with only that field given if it is
 * absent, otherwise change that field and update the row.
 */
package cz.obvaren.articles

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import cz.obvaren.article.model.Download
import cz.obvaren.articles.db.LocalArticle
import cz.obvaren.color.model.Colors

@Dao
interface ArticlesLocalDao {

    /**
     * IGNORE leaves an existing row with the same id untouched.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun create(article: LocalArticle): Long

    /**
     * Returns null when the id has no row.
     */
    @Query("SELECT * FROM article_local WHERE local_id = :id")
    fun getArticleById(id: Int): LocalArticle?

    @Query("SELECT * FROM article_local WHERE local_id = :id")
    fun getArticleByIdAsync(id: Int): LiveData<LocalArticle?>

    @Transaction
    fun markAsRead(id: Int) {
        val localArticle = getArticleById(id)
        when (localArticle) {
            null -> create(LocalArticle(id = id, read = true))
            else -> {
                localArticle.read = true
                update(localArticle)
            }
        }
    }

    @Transaction
    fun setArticleDownloadState(id: Int, download: Download?) {
        val localArticle = getArticleById(id)
        when (localArticle) {
            null -> create(LocalArticle(id = id, download = download))
            else -> {
                localArticle.download = download
                update(localArticle)
            }
        }
    }

    @Transaction
    fun setColors(id: Int, colors: Colors) {
        val localArticle = getArticleById(id)
        when (localArticle) {
            null -> create(LocalArticle(id = id, colors = colors))
            else -> {
                localArticle.colors = colors
                update (localArticle)
            }
        }
    }

    /**
     * Changes nothing when no row has the article's id, which is why the setters create the row
     * first.
     */
    @Update(onConflict = OnConflictStrategy.IGNORE)
    fun update(article: LocalArticle)


}
