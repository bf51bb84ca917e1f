/*
 * Room database definition whose abstract accessors each hand out the DAO for one data area:
 * filters, heureka, server status, user, articles, saved and local articles.
 */
package cz.obvaren.db

import androidx.room.RoomDatabase
import cz.obvaren.articles.ArticlesDao
import cz.obvaren.articles.ArticlesLocalDao
import cz.obvaren.articles.ArticlesSavedDao
import cz.obvaren.filters.FiltersDao
import cz.obvaren.heureka.HeurekaDao
import cz.obvaren.status.ServerStatusDao
import cz.obvaren.user.UserDao

abstract class ObvarenDb: RoomDatabase() {
    abstract fun filters(): FiltersDao
    abstract fun heureka(): HeurekaDao
    abstract fun serverStatus(): ServerStatusDao
    abstract fun user(): UserDao
    abstract fun articles(): ArticlesDao
    abstract fun savedArticles() : ArticlesSavedDao
    abstract fun localArticles() : ArticlesLocalDao
}
