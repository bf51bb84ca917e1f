/*
 * Defines Room access to cached categories and their articles. LiveData queries re-run as their
 * tables change, deletes and REPLACE inserts work by category id, and two default methods group
 * several writes into one transaction. updateArticles(Category) flattens a server category into
 * skeleton rows keyed to that category, and getCategoryArticles later joins those rows with local
 * per-article state.
 */
package cz.obvaren.articles

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import cz.obvaren.articles.db.ArticleSkeleton
import cz.obvaren.articles.db.Category
import cz.obvaren.articles.model.ArticleImpl

@Dao
interface ArticlesDao {

    @Query("SELECT * FROM articles ORDER BY id ASC")
    fun getCategories(): LiveData<List<Category>>

    /**
     * MIN returns one row even when no category matches, with a NULL value, so the result is null
     * for an unknown id.
     */
    @Query("SELECT MIN(serverTimestamp) FROM articles WHERE id = :categoryId")
    fun getServerUpdateTimestamp(categoryId: Int): Long?

    @Query("DELETE FROM articles WHERE id = :categoryId")
    fun purgeCategory(categoryId: Int)

    //
    // Articles
    //

    @Query("SELECT * FROM article_skeleton LEFT JOIN article_local ON article_skeleton.id = article_local.local_id WHERE category_id = :categoryId ORDER BY date DESC")
    fun getCategoryArticles(categoryId: Int): LiveData<List<ArticleImpl>>

    @Query("DELETE FROM article_skeleton WHERE category_id = :categoryId")
    fun purgeArticles(categoryId: Int)

    //
    // Transaction
    //

    @Transaction
    fun purgeCategoryAndArticles(categoryId: Int) {
        // The article rows are deleted before the category row, and @Transaction commits both
        // deletes together or neither.
        purgeArticles(categoryId)
        purgeCategory(categoryId)
    }

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun replaceCategory(category: Category)

    /**
     * REPLACE rewrites any row whose key already exists, so fresh titles or comment counts for
     * known articles are written.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun updateArticles(articles: List<ArticleSkeleton>)

    @Transaction
    fun updateArticles(category: Category) {
        replaceCategory(category)
        // Each skeleton takes its cId from the category, not from the article, so every row is
        // filed under the category being replaced.
        val categoryId = category.id
        val articlesUpdate: List<ArticleSkeleton> = category.articles.map { article ->
            ArticleSkeleton(
                id = article.id,
                cId = categoryId,
                title = article.title,
                perex = article.perex,
                date = article.date,
                thumbnail = article.thumbnail,
                url = article.url,
                comments = article.comments,
                author = article.author
            )
        }
        updateArticles(articlesUpdate)
    }
}
