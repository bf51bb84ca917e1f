/*
 * Implements ArticlesDao directly against a RoomDatabase. Insertion adapters and shared delete
 * statements are built once in init and reused, reads are returned as LiveData driven by Room's
 * invalidation tracker, and each single-table write opens its own transaction. The two
 * transactional methods wrap the interface bodies in an outer transaction, so the inner begin and
 * end calls nest inside it and nothing is committed until the outer one ends. Converters turn
 * dates and download states into column values and back.
 */
package cz.obvaren.articles

import androidx.room.util.CursorUtil
import android.database.Cursor
import androidx.lifecycle.LiveData
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.DBUtil
import androidx.sqlite.db.SupportSQLiteStatement
import cz.obvaren.article.model.api.AuthorImpl
import cz.obvaren.articles.db.ArticleSkeleton
import cz.obvaren.articles.db.Category
import cz.obvaren.articles.model.ArticleImpl
import cz.obvaren.color.model.Colors
import cz.obvaren.db.converters.DateConverter
import cz.obvaren.db.converters.DownloadConverter
import java.util.concurrent.Callable

/**
 * Every statement, query and transaction here goes through db. The methods that do not return
 * LiveData run their SQL on the calling thread.
 */
class ArticlesDao_Impl(private val db: RoomDatabase) : ArticlesDao {
    /**
     * One instance serves both insert binding and row reading, so a date stored through dateToLong
     * is read back through dateFromLong.
     */
    private val dateConverter: DateConverter = DateConverter()

    /**
     * Used only on the read path, to turn the download_state text from article_local into the
     * article's download value.
     */
    private val downloadConverter: DownloadConverter = DownloadConverter()

    /**
     * Holds the INSERT OR REPLACE for the articles table, and insert() binds each category into
     * that statement in turn.
     */
    private val insertionAdapterOfCategory: EntityInsertionAdapter<Category>

    /**
     * Writes article rows with INSERT OR REPLACE and flattens the author into the author_id and
     * author_name columns.
     */
    private val insertionAdapterOfArticleSkeleton: EntityInsertionAdapter<ArticleSkeleton>

    /**
     * Each shared statement hands out one compiled DELETE, so acquire and release must be paired;
     * the purge methods release in finally blocks.
     */
    private val preparedStmtOfPurgeArticles: SharedSQLiteStatement

    private val preparedStmtOfPurgeCategory: SharedSQLiteStatement

    init {
        this.insertionAdapterOfCategory = object : EntityInsertionAdapter<Category>(db) {
            override fun createQuery(): String {
                // OR REPLACE makes a category with an existing id overwrite that row, which is the
                // REPLACE strategy ArticlesDao declares.
                return "INSERT OR REPLACE INTO `articles`(`id`,`name`,`downloaded`,`serverTimestamp`) VALUES (?,?,?,?)"
            }

            override fun bind(stmt: SupportSQLiteStatement, value: Category) {
                // Bind positions 1 to 4 follow the column order in the query above, so changing
                // one means changing the other.
                stmt.bindLong(1, value.id.toLong())
                if (value.name == null) {
                    stmt.bindNull(2)
                } else {
                    stmt.bindString(2, value.name)
                }
                // downloaded is a non-null Long and is always bound, while a null name or
                // serverTimestamp is stored as SQL NULL.
                stmt.bindLong(3, value.downloaded)
                if (value.serverTimestamp == null) {
                    stmt.bindNull(4)
                } else {
                    stmt.bindLong(4, value.serverTimestamp!!)
                }
            }
        }
        this.insertionAdapterOfArticleSkeleton = object : EntityInsertionAdapter<ArticleSkeleton>(db) {
            override fun createQuery(): String {
                // OR REPLACE rewrites an existing row instead of failing the batch, matching the
                // REPLACE strategy in ArticlesDao.
                return "INSERT OR REPLACE INTO `article_skeleton`(`id`,`category_id`,`title`,`perex`,`date`,`thumbnail`,`url`,`comments`,`author_id`,`author_name`) VALUES (?,?,?,?,?,?,?,?,?,?)"
            }

            override fun bind(stmt: SupportSQLiteStatement, value: ArticleSkeleton) {
                // Positions 1 to 10 follow the column list in the query. category_id comes from
                // cId, which updateArticles(Category) sets to the category's own id.
                stmt.bindLong(1, value.id.toLong())
                stmt.bindLong(2, value.cId.toLong())
                if (value.title == null) {
                    stmt.bindNull(3)
                } else {
                    stmt.bindString(3, value.title)
                }
                if (value.perex == null) {
                    stmt.bindNull(4)
                } else {
                    stmt.bindString(4, value.perex)
                }
                // The date is stored as the Long that dateToLong returns, and a null result is
                // stored as NULL.
                val _tmp: Long? = dateConverter.dateToLong(value.date)
                if (_tmp == null) {
                    stmt.bindNull(5)
                } else {
                    stmt.bindLong(5, _tmp)
                }
                if (value.thumbnail == null) {
                    stmt.bindNull(6)
                } else {
                    stmt.bindString(6, value.thumbnail)
                }
                if (value.url == null) {
                    stmt.bindNull(7)
                } else {
                    stmt.bindString(7, value.url)
                }
                stmt.bindLong(8, value.comments!!.toLong())
                val _tmpAuthor: AuthorImpl? = value.author
                // A present author fills both author columns, while a missing author leaves both
                // NULL, which getCategoryArticles reads back as no author.
                if (_tmpAuthor != null) {
                    stmt.bindLong(9, _tmpAuthor.id.toLong())
                    if (_tmpAuthor.name == null) {
                        stmt.bindNull(10)
                    } else {
                        stmt.bindString(10, _tmpAuthor.name)
                    }
                } else {
                    stmt.bindNull(9)
                    stmt.bindNull(10)
                }
            }
        }
        object : EntityDeletionOrUpdateAdapter<ArticleSkeleton>(db) {
            override fun createQuery(): String {
                return "UPDATE OR ABORT `article_skeleton` SET `id` = ?,`category_id` = ?,`title` = ?,`perex` = ?,`date` = ?,`thumbnail` = ?,`url` = ?,`comments` = ?,`author_id` = ?,`author_name` = ? WHERE `id` = ? AND `category_id` = ?"
            }

            override fun bind(stmt: SupportSQLiteStatement, value: ArticleSkeleton) {
                stmt.bindLong(1, value.id.toLong())
                stmt.bindLong(2, value.cId.toLong())
                if (value.title == null) {
                    stmt.bindNull(3)
                } else {
                    stmt.bindString(3, value.title)
                }
                if (value.perex == null) {
                    stmt.bindNull(4)
                } else {
                    stmt.bindString(4, value.perex)
                }
                val _tmp: Long? = dateConverter.dateToLong(value.date)
                if (_tmp == null) {
                    stmt.bindNull(5)
                } else {
                    stmt.bindLong(5, _tmp)
                }
                if (value.thumbnail == null) {
                    stmt.bindNull(6)
                } else {
                    stmt.bindString(6, value.thumbnail)
                }
                if (value.url == null) {
                    stmt.bindNull(7)
                } else {
                    stmt.bindString(7, value.url)
                }
                stmt.bindLong(8, value.comments!!.toLong())
                val _tmpAuthor: AuthorImpl? = value.author
                if (_tmpAuthor != null) {
                    stmt.bindLong(9, _tmpAuthor.id.toLong())
                    if (_tmpAuthor.name == null) {
                        stmt.bindNull(10)
                    } else {
                        stmt.bindString(10, _tmpAuthor.name)
                    }
                } else {
                    stmt.bindNull(9)
                    stmt.bindNull(10)
                }
                stmt.bindLong(11, value.id.toLong())
                stmt.bindLong(12, value.cId.toLong())
            }
        }
        // Both purge statements bind the id at position 1. Deleting an id that has no rows changes
        // nothing and raises no error.
        this.preparedStmtOfPurgeArticles = object : SharedSQLiteStatement(db) {
            override fun createQuery(): String {
                return "DELETE FROM article_skeleton WHERE category_id = ?"
            }
        }
        this.preparedStmtOfPurgeCategory = object : SharedSQLiteStatement(db) {
            override fun createQuery(): String {
                return "DELETE FROM articles WHERE id = ?"
            }
        }
    }

    override fun getCategories(): LiveData<List<Category>> {
        // The acquired query stays bound for the life of the returned LiveData and is reused every
        // time the callable re-runs.
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM articles ORDER BY id ASC", 0)
        // Room re-runs the callable whenever the articles table is invalidated, so observers get a
        // fresh list after every replace or purge. The false argument means the read is not
        // wrapped in a transaction.
        return db.getInvalidationTracker().createLiveData(arrayOf("articles"), false, object : Callable<List<Category>> {
            override fun call(): List<Category>? {
                val _cursor: Cursor = DBUtil.query(db, _statement, false)
                try {
                    val _cursorIndexOfId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "id")
                    val _cursorIndexOfName: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "name")
                    val _cursorIndexOfDownloaded: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded")
                    val _cursorIndexOfServerTimestamp: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "serverTimestamp")
                    // The list is sized from the row count, so it does not have to grow while it
                    // is filled.
                    val _result: MutableList<Category> = ArrayList<Category>(_cursor.getCount())
                    while (_cursor.moveToNext()) {
                        val _item: Category
                        val _tmpId: Int
                        _tmpId = _cursor.getInt(_cursorIndexOfId)
                        val _tmpName: String
                        _tmpName = _cursor.getString(_cursorIndexOfName)
                        val _tmpDownloaded: Long
                        _tmpDownloaded = _cursor.getLong(_cursorIndexOfDownloaded)
                        val _tmpServerTimestamp: Long?
                        if (_cursor.isNull(_cursorIndexOfServerTimestamp)) {
                            _tmpServerTimestamp = null
                        } else {
                            _tmpServerTimestamp = _cursor.getLong(_cursorIndexOfServerTimestamp)
                        }
                        // Only the table columns are read, so each category comes back with an
                        // empty article list and zeros for the last three arguments. Its articles
                        // are loaded separately through getCategoryArticles.
                        _item = Category(_tmpId,_tmpName,_tmpDownloaded,_tmpServerTimestamp,arrayListOf<ArticleSkeleton>(),0,0,0)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _cursor.close()
                }
            }

            // The pooled query is released only when this callable is finalized, because every
            // re-run of the LiveData needs it still bound.
            protected fun finalize() {
                _statement.release()
            }
        })
    }

    override fun getCategoryArticles(categoryId: Int): LiveData<List<ArticleImpl>> {
        // LEFT JOIN keeps articles that have no article_local row. For those articles the read,
        // download_state and color columns come back NULL.
        val _sql = "SELECT * FROM article_skeleton LEFT JOIN article_local ON article_skeleton.id = article_local.local_id WHERE category_id = ? ORDER BY date DESC"
        val _statement = RoomSQLiteQuery.acquire(_sql, 1)
        _statement.bindLong(1, categoryId.toLong())
        // Both joined tables are watched, so a change to local article state re-emits the list
        // just as a server update does.
        return db.getInvalidationTracker().createLiveData(arrayOf("article_skeleton", "article_local"), false, object : Callable<List<ArticleImpl>> {
            override fun call(): List<ArticleImpl>? {
                val _cursor = DBUtil.query(db, _statement, false)
                try {
                    // Column indexes are looked up by name once per run, and a missing column
                    // throws instead of letting the code read the wrong data.
                    val _cursorIndexOfId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "id")
                    val _cursorIndexOfCategoryId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id")
                    val _cursorIndexOfTitle: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "title")
                    val _cursorIndexOfPerex: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "perex")
                    val _cursorIndexOfDate: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "date")
                    val _cursorIndexOfThumbnail: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail")
                    val _cursorIndexOfUrl: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "url")
                    val _cursorIndexOfComments: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "comments")
                    val _cursorIndexOfAuthorId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "author_id")
                    val _cursorIndexOfAuthorName: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "author_name")
                    val _cursorIndexOfRead: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "read")
                    val _cursorIndexOfDownloaded: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "download_state")
                    val _cursorIndexOfColorDark: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "color_dark")
                    val _cursorIndexOfColorNormal: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "color_normal")
                    val _cursorIndexOfColorLight: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "color_light")
                    val _result: MutableList<ArticleImpl> = ArrayList(_cursor.count)
                    while (_cursor.moveToNext()) {
                        val _item: ArticleImpl
                        val _tmpId: Int
                        _tmpId = _cursor.getInt(_cursorIndexOfId)
                        val _tmpCId: Int?
                        if (_cursor.isNull(_cursorIndexOfCategoryId)) {
                            _tmpCId = null
                        } else {
                            _tmpCId = _cursor.getInt(_cursorIndexOfCategoryId)
                        }
                        val _tmpTitle: String
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle)
                        val _tmpPerex: String?
                        _tmpPerex = _cursor.getString(_cursorIndexOfPerex)
                        val _tmp: Long?
                        if (_cursor.isNull(_cursorIndexOfDate)) {
                            _tmp = null
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfDate)
                        }
                        // dateFromLong receives null when the date column is NULL.
                        val _tmpDate = dateConverter.dateFromLong(_tmp)
                        val _tmpThumbnail: String
                        _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail)
                        val _tmpUrl: String
                        _tmpUrl = _cursor.getString(_cursorIndexOfUrl)
                        val _tmpComments: Int?
                        if (_cursor.isNull(_cursorIndexOfComments)) {
                            _tmpComments = null
                        } else {
                            _tmpComments = _cursor.getInt(_cursorIndexOfComments)
                        }
                        val _tmpRead: Boolean
                        val _tmp_1: Int
                        _tmp_1 = _cursor.getInt(_cursorIndexOfRead)
                        // read is stored as an integer, and any nonzero value counts as true.
                        _tmpRead = _tmp_1 != 0
                        val _tmp_2: String?
                        _tmp_2 = _cursor.getString(_cursorIndexOfDownloaded)
                        // The raw download_state text is handed to downloadConverter; it is null
                        // when the LEFT JOIN finds no local row.
                        val _tmpDownloaded = downloadConverter.downloadFromString(_tmp_2)
                        val _tmpAuthor: AuthorImpl?
                        if (_cursor.isNull(_cursorIndexOfAuthorId) && _cursor.isNull(_cursorIndexOfAuthorName)) {
                            _tmpAuthor = null
                        } else {
                            _tmpAuthor = AuthorImpl(_cursor.getInt(_cursorIndexOfAuthorId),_cursor.getString(_cursorIndexOfAuthorName))
                        }
                        val _tmpColors: Colors?
                        if (_cursor.isNull(_cursorIndexOfColorDark) && _cursor.isNull(_cursorIndexOfColorNormal)
                && _cursor.isNull(_cursorIndexOfColorLight)) {
                            _tmpColors = null
                        } else {
                            val _tmpDark: Int?
                            if (_cursor.isNull(_cursorIndexOfColorDark)) {
                                _tmpDark = null
                            } else {
                                _tmpDark = _cursor.getInt(_cursorIndexOfColorDark)
                            }
                            val _tmpNormal: Int?
                            if (_cursor.isNull(_cursorIndexOfColorNormal)) {
                                _tmpNormal = null
                            } else {
                                _tmpNormal = _cursor.getInt(_cursorIndexOfColorNormal)
                            }
                            val _tmpLight: Int?
                            if (_cursor.isNull(_cursorIndexOfColorLight)) {
                                _tmpLight = null
                            } else {
                                _tmpLight = _cursor.getInt(_cursorIndexOfColorLight)
                            }
                            _tmpColors = Colors(_tmpDark,_tmpNormal,_tmpLight)
                        }
                        // The arguments follow ArticleImpl's constructor rather than the column
                        // order, so the category id comes after the author here.
                        _item = ArticleImpl(_tmpId,_tmpTitle,_tmpPerex,_tmpDate!!,_tmpThumbnail,_tmpUrl,_tmpComments,_tmpAuthor!!,_tmpCId,_tmpColors,_tmpRead,_tmpDownloaded)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _cursor.close()
                }
            }

            protected fun finalize() {
                _statement.release()
            }
        })
    }

    override fun getServerUpdateTimestamp(categoryId: Int): Long? {
        val _sql = "SELECT MIN(serverTimestamp) FROM articles WHERE id = ?"
        val _statement = RoomSQLiteQuery.acquire(_sql, 1)
        _statement.bindLong(1, categoryId.toLong())
        // This is Room's check that a blocking call is not made inside a suspending transaction.
        db.assertNotSuspendingTransaction()
        val _cursor = DBUtil.query(db, _statement, false)
        try {
            val _result: Long?
            if (_cursor.moveToFirst()) {
                if (_cursor.isNull(0)) {
                    _result = null
                } else {
                    _result = _cursor.getLong(0)
                }
            } else {
                _result = null
            }
            return _result
        } finally {
            _cursor.close()
            // No LiveData holds this query, so it is released straight after the single read.
            _statement.release()
        }
    }

    /**
     * Each purge runs in its own transaction. When purgeCategoryAndArticles calls it, that
     * transaction nests inside the outer one and commits only when the outer one does.
     */
    override fun purgeArticles(categoryId: Int) {
        db.assertNotSuspendingTransaction()
        val _stmt: SupportSQLiteStatement = preparedStmtOfPurgeArticles.acquire()
        _stmt.bindLong(1, categoryId.toLong())
        try {
            db.beginTransaction()
            try {
                _stmt.executeUpdateDelete()
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        } finally {
            // The statement is released even if the delete throws, which frees the shared
            // statement for the next purge.
            preparedStmtOfPurgeArticles.release(_stmt)
        }
    }

    override fun purgeCategory(categoryId: Int) {
        db.assertNotSuspendingTransaction()
        val _stmt: SupportSQLiteStatement = preparedStmtOfPurgeCategory.acquire()
        _stmt.bindLong(1, categoryId.toLong())
        try {
            db.beginTransaction()
            try {
                _stmt.executeUpdateDelete()
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        } finally {
            preparedStmtOfPurgeCategory.release(_stmt)
        }
    }

    /**
     * If either delete throws, setTransactionSuccessful is skipped and endTransaction rolls back
     * both deletes.
     */
    override fun purgeCategoryAndArticles(categoryId: Int) {
        db.beginTransaction()
        try {
            purgeArticles(categoryId)
            purgeCategory(categoryId)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    override fun replaceCategory(category: Category) {
        db.assertNotSuspendingTransaction()
        db.beginTransaction()
        try {
            // Binds the one category and runs the statement, and the transaction joins any outer
            // transaction that is already open.
            insertionAdapterOfCategory.insert(category)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    override fun updateArticles(articles: List<ArticleSkeleton>) {
        db.assertNotSuspendingTransaction()
        db.beginTransaction()
        try {
            // Every skeleton goes through one statement in one transaction, so a list of N
            // articles commits all at once or not at all. An empty list writes nothing.
            insertionAdapterOfArticleSkeleton.insert(articles)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    override fun updateArticles(category: Category) {
        // The outer transaction spans both the category replace and the article insert made by the
        // interface method.
        db.beginTransaction()
        try {
            // Runs ArticlesDao's default updateArticles on this DAO. Every write it makes through
            // the DAO joins this transaction and commits only when it returns normally.
            super.updateArticles(category)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }
}
