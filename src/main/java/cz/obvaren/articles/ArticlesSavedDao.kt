package cz.obvaren.articles

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import cz.obvaren.articles.db.SavedArticle
import cz.obvaren.articles.model.ArticleImpl

@Dao
interface ArticlesSavedDao {

    /**
     * Only saved articles whose local row has a download state come back, newest first.
     */
    @Query("SELECT * FROM article_saved INNER JOIN article_local ON article_saved.id = article_local.local_id " +
            "WHERE article_local.download_state IS NOT NULL ORDER BY date DESC")
    fun getSavedArticles(): LiveData<List<ArticleImpl>>

    @Query("SELECT * FROM article_saved INNER JOIN article_local ON article_saved.id = article_local.local_id " +
            "WHERE article_local.download_state IS NOT NULL ORDER BY date DESC")
    /**
     * Blocking twin of the query above, for one-off reads instead of observation.
     */
    fun getSavedArticlesSync(): List<ArticleImpl>

    /**
     * Saving an already saved article keeps its row.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun createArticle(article: SavedArticle)

    /**
     * Deletes by article id alone, without needing the saved row.
     */
    @Query("DELETE FROM ${SavedArticle.TABLE_NAME} WHERE id = :id")
    fun deleteArticle(id: Int)

    @Delete
    fun deleteArticle(article: SavedArticle)

}
