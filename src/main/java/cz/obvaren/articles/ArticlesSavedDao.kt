/*
 * Room access to saved articles. saved_articles holds only article ids, and reads join them back
 * to full rows in a_articles, newest published first. Saving and removing touch only
 * saved_articles.
 */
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
     * Because of the IN subquery, a saved id whose row is missing from a_articles yields nothing.
     */
    @Query("SELECT * FROM a_articles " +
            "WHERE a_id IN (SELECT sa_articleId FROM saved_articles) " +
            "ORDER BY a_datePublished DESC ")
    fun getSavedArticles(): LiveData<List<ArticleImpl>>

    @Query("SELECT * FROM a_articles " +
            "WHERE a_id IN (SELECT sa_articleId FROM saved_articles) " +
            "ORDER BY a_datePublished DESC ")
    /**
     * This is the same query without LiveData, so it runs on the calling thread.
     */
    fun getSavedArticlesSync(): List<ArticleImpl>

    /**
     * Saving an article that is already saved replaces its row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun createArticle(article: SavedArticle)

    @Query("DELETE FROM ${SavedArticle.TABLE_NAME} WHERE sa_articleId = :id")
    fun deleteArticle(id: Int)

    /**
     * Room matches the row to delete by the entity's primary key.
     */
    @Delete
    fun deleteArticle(article: SavedArticle)

}
