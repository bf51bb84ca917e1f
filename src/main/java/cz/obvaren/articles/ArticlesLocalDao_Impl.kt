/*
 * Implements ArticlesLocalDao on a RoomDatabase with explicit SQL for the article_local table.
 * Inserts and updates go through adapters that bind a LocalArticle's id, read flag, download (as
 * text through DownloadConverter) and three color columns in the order of their SQL, and reads map
 * a cursor row back the same way. Every write runs in a database transaction. The three setters
 * nest their lookup, create and update inside one outer transaction, so each change commits or
 * rolls back as a whole.
 */
package cz.obvaren.articles

import android.database.Cursor
import androidx.lifecycle.LiveData
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.RoomSQLiteQuery.acquire
import androidx.room.util.CursorUtil.getColumnIndexOrThrow
import androidx.room.util.DBUtil
import androidx.sqlite.db.SupportSQLiteStatement
import cz.obvaren.article.model.Download
import cz.obvaren.articles.db.LocalArticle
import cz.obvaren.color.model.Colors
import cz.obvaren.db.converters.DownloadConverter
import java.util.concurrent.Callable

public class ArticlesLocalDao_Impl(
  private val __db: RoomDatabase
) : ArticlesLocalDao {
  /**
   * One converter instance serves every bind and read, turning Download to and from the text kept
   * in download_state.
   */
  private val __downloadConverter: DownloadConverter = DownloadConverter()

  /**
   * Built in init because the adapter needs __db; its placeholders 1 to 6 follow the column list
   * of its INSERT.
   */
  private val __insertionAdapterOfLocalArticle: EntityInsertionAdapter<LocalArticle>

  private val __updateAdapterOfLocalArticle: EntityDeletionOrUpdateAdapter<LocalArticle>
  init {
    this.__insertionAdapterOfLocalArticle = object : EntityInsertionAdapter<LocalArticle>(__db) {
      public override fun createQuery(): String =
          "INSERT OR IGNORE INTO `article_local`(`local_id`,`read`,`download_state`,`color_dark`,`color_normal`,`color_light`) VALUES (?,?,?,?,?,?)"

      public override fun bind(statement: SupportSQLiteStatement, value: LocalArticle) {
        statement.bindLong(1, value.id.toLong())
        // read is bound as 1 or 0; on reading, any nonzero value counts as true.
        val _tmp: Int = if (value.read) 1 else 0
        statement.bindLong(2, _tmp.toLong())
        // When the converter returns null, the column is bound as NULL.
        val _tmp_1: String? = __downloadConverter.downloadToString(value.download)
        if (_tmp_1 == null) {
          statement.bindNull(3)
        } else {
          statement.bindString(3, _tmp_1)
        }
        // When colors is null, all three color columns get NULL; a Colors whose three fields are
        // all null is written the same way, so it reads back as colors null.
        val _tmpColors: Colors? = value.colors
        if (_tmpColors != null) {
          if (_tmpColors.dark == null) {
            statement.bindNull(4)
          } else {
            statement.bindLong(4, _tmpColors.dark!!.toLong())
          }
          if (_tmpColors.normal == null) {
            statement.bindNull(5)
          } else {
            statement.bindLong(5, _tmpColors.normal!!.toLong())
          }
          if (_tmpColors.light == null) {
            statement.bindNull(6)
          } else {
            statement.bindLong(6, _tmpColors.light!!.toLong())
          }
        } else {
          statement.bindNull(4)
          statement.bindNull(5)
          statement.bindNull(6)
        }
      }
    }
    // The UPDATE has seven placeholders: the first six set every column, including local_id, and
    // the seventh selects the row by that same id.
    this.__updateAdapterOfLocalArticle = object : EntityDeletionOrUpdateAdapter<LocalArticle>(__db) {
      public override fun createQuery(): String =
          "UPDATE OR IGNORE `article_local` SET `local_id` = ?,`read` = ?,`download_state` = ?,`color_dark` = ?,`color_normal` = ?,`color_light` = ? WHERE `local_id` = ?"

      public override fun bind(statement: SupportSQLiteStatement, value: LocalArticle) {
        statement.bindLong(1, value.id.toLong())
        val _tmp: Int = if (value.read) 1 else 0
        statement.bindLong(2, _tmp.toLong())
        val _tmp_1: String? = __downloadConverter.downloadToString(value.download)
        if (_tmp_1 == null) {
          statement.bindNull(3)
        } else {
          statement.bindString(3, _tmp_1)
        }
        val _tmpColors: Colors? = value.colors
        if (_tmpColors != null) {
          if (_tmpColors.dark == null) {
            statement.bindNull(4)
          } else {
            statement.bindLong(4, _tmpColors.dark!!.toLong())
          }
          if (_tmpColors.normal == null) {
            statement.bindNull(5)
          } else {
            statement.bindLong(5, _tmpColors.normal!!.toLong())
          }
          if (_tmpColors.light == null) {
            statement.bindNull(6)
          } else {
            statement.bindLong(6, _tmpColors.light!!.toLong())
          }
        } else {
          statement.bindNull(4)
          statement.bindNull(5)
          statement.bindNull(6)
        }
        // Binding the id again as the WHERE value leaves local_id unchanged, so the update
        // rewrites only the other columns of that one row.
        statement.bindLong(7, value.id.toLong())
      }
    }
  }

  /**
   * Runs the insert in its own transaction, which nests inside a setter's transaction when called
   * from one.
   */
  public override fun create(article: LocalArticle): Long {
    // Checks Room's rule that this blocking call is not made inside a suspending transaction.
    __db.assertNotSuspendingTransaction()
    __db.beginTransaction()
    try {
      val _result: Long = __insertionAdapterOfLocalArticle.insertAndReturnId(article)
      __db.setTransactionSuccessful()
      return _result
    } finally {
      __db.endTransaction()
    }
  }

  /**
   * Acquires a pooled statement, runs it and maps at most the first row; the finally block closes
   * the cursor and releases the statement even if mapping throws.
   */
  public override fun getArticleById(id: Int): LocalArticle? {
    val _sql: String = "SELECT * FROM article_local WHERE local_id = ?"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, id.toLong())
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = DBUtil.query(__db, _statement, false)
    try {
      // Columns are found by name, so the order in which SELECT * returns them does not matter; a
      // missing column throws.
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "local_id")
      val _cursorIndexOfRead: Int = getColumnIndexOrThrow(_cursor, "read")
      val _cursorIndexOfDownload: Int = getColumnIndexOrThrow(_cursor, "download_state")
      val _cursorIndexOfDark: Int = getColumnIndexOrThrow(_cursor, "color_dark")
      val _cursorIndexOfNormal: Int = getColumnIndexOrThrow(_cursor, "color_normal")
      val _cursorIndexOfLight: Int = getColumnIndexOrThrow(_cursor, "color_light")
      val _result: LocalArticle?
      if (_cursor.moveToFirst()) {
        val _tmpId: Int
        _tmpId = _cursor.getInt(_cursorIndexOfId)
        val _tmpRead: Boolean
        val _tmp: Int
        _tmp = _cursor.getInt(_cursorIndexOfRead)
        _tmpRead = _tmp != 0
        val _tmp_1: String?
        _tmp_1 = _cursor.getString(_cursorIndexOfDownload)
        val _tmpDownload: Download? = __downloadConverter.downloadFromString(_tmp_1)
        val _tmpColors: Colors?
        if (_cursor.isNull(_cursorIndexOfDark) && _cursor.isNull(_cursorIndexOfNormal) &&
            _cursor.isNull(_cursorIndexOfLight)) {
          _tmpColors = null
        } else {
          val _tmpDark: Int?
          if (_cursor.isNull(_cursorIndexOfDark)) {
            _tmpDark = null
          } else {
            _tmpDark = _cursor.getInt(_cursorIndexOfDark)
          }
          val _tmpNormal: Int?
          if (_cursor.isNull(_cursorIndexOfNormal)) {
            _tmpNormal = null
          } else {
            _tmpNormal = _cursor.getInt(_cursorIndexOfNormal)
          }
          val _tmpLight: Int?
          if (_cursor.isNull(_cursorIndexOfLight)) {
            _tmpLight = null
          } else {
            _tmpLight = _cursor.getInt(_cursorIndexOfLight)
          }
          _tmpColors = Colors(
              dark = _tmpDark,
              normal = _tmpNormal,
              light = _tmpLight
          )
        }
        _result = LocalArticle(
            id = _tmpId,
            colors = _tmpColors,
            read = _tmpRead,
            download = _tmpDownload
        )
      }  else  {
        _result = null
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }

  /**
   * The statement is bound once here and kept; the callable re-runs it whenever the invalidation
   * tracker reports a change to article_local.
   */
  public override fun getArticleByIdAsync(id: Int): LiveData<LocalArticle?> {
    val _sql: String = "SELECT * FROM article_local WHERE local_id = ?"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, id.toLong())
    // false means the query is not wrapped in a transaction.
    return __db.invalidationTracker.createLiveData(arrayOf("article_local"), false, object : Callable<LocalArticle?> {
      override fun call(): LocalArticle? {
        val _cursor: Cursor = DBUtil.query(__db, _statement, false)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "local_id")
          val _cursorIndexOfRead: Int = getColumnIndexOrThrow(_cursor, "read")
          val _cursorIndexOfDownload: Int = getColumnIndexOrThrow(_cursor, "download_state")
          val _cursorIndexOfDark: Int = getColumnIndexOrThrow(_cursor, "color_dark")
          val _cursorIndexOfNormal: Int = getColumnIndexOrThrow(_cursor, "color_normal")
          val _cursorIndexOfLight: Int = getColumnIndexOrThrow(_cursor, "color_light")
          val _result: LocalArticle?
          if (_cursor.moveToFirst()) {
            val _tmpId: Int
            _tmpId = _cursor.getInt(_cursorIndexOfId)
            val _tmpRead: Boolean
            val _tmp: Int
            _tmp = _cursor.getInt(_cursorIndexOfRead)
            _tmpRead = _tmp != 0
            val _tmp_1: String?
            _tmp_1 = _cursor.getString(_cursorIndexOfDownload)
            val _tmpDownload: Download? = __downloadConverter.downloadFromString(_tmp_1)
            val _tmpColors: Colors?
            if (_cursor.isNull(_cursorIndexOfDark) && _cursor.isNull(_cursorIndexOfNormal) &&
                _cursor.isNull(_cursorIndexOfLight)) {
              _tmpColors = null
            } else {
              val _tmpDark: Int?
              if (_cursor.isNull(_cursorIndexOfDark)) {
                _tmpDark = null
              } else {
                _tmpDark = _cursor.getInt(_cursorIndexOfDark)
              }
              val _tmpNormal: Int?
              if (_cursor.isNull(_cursorIndexOfNormal)) {
                _tmpNormal = null
              } else {
                _tmpNormal = _cursor.getInt(_cursorIndexOfNormal)
              }
              val _tmpLight: Int?
              if (_cursor.isNull(_cursorIndexOfLight)) {
                _tmpLight = null
              } else {
                _tmpLight = _cursor.getInt(_cursorIndexOfLight)
              }
              _tmpColors = Colors(
                  dark = _tmpDark,
                  normal = _tmpNormal,
                  light = _tmpLight
              )
            }
            _result = LocalArticle(
                id = _tmpId,
                colors = _tmpColors,
                read = _tmpRead,
                download = _tmpDownload
            )
          }  else  {
            _result = null
          }
          return _result
        } finally {
          // Only the cursor is closed on each run; the statement has to stay acquired for later
          // re-runs.
          _cursor.close()
        }
      }

      // The query is released once the LiveData callable is no longer referenced
      protected fun finalize() {
        _statement.release()
      }
    })
  }

  /**
   * The lookup, create and update each open a nested transaction. They commit only if this outer
   * one reaches setTransactionSuccessful; an exception skips that step, so endTransaction rolls
   * all of them back.
   */
  public override fun markAsRead(id: Int) {
    __db.beginTransaction()
    try {
      // Doing the read and the write in the same transaction makes the existence check and the
      // write commit together.
      val localArticle = getArticleById(id)
      when (localArticle) {
        null -> create(LocalArticle(id = id, read = true))
        else -> {
          // The object from getArticleById is changed in place and written back whole, so its
          // other fields keep their stored values.
          localArticle.read = true
          update(localArticle)
        }
      }
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
    }
  }

  /**
   * Same pattern as markAsRead with download in place of the read flag; a new row gets only this
   * download.
   */
  public override fun setArticleDownloadState(id: Int, download: Download?) {
    __db.beginTransaction()
    try {
      val localArticle = getArticleById(id)
      when (localArticle) {
        null -> create(LocalArticle(id = id, download = download))
        else -> {
          localArticle.download = download
          update(localArticle)
        }
      }
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
    }
  }

  /**
   * Same pattern for colors; as in the insert binding, a Colors with every field null is stored as
   * three NULLs and reads back as no colors.
   */
  public override fun setColors(id: Int, colors: Colors) {
    __db.beginTransaction()
    try {
      val localArticle = getArticleById(id)
      when (localArticle) {
        null -> create(LocalArticle(id = id, colors = colors))
        else -> {
          localArticle.colors = colors
          update(localArticle)
        }
      }
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
    }
  }

  /**
   * handle runs the UPDATE for this article's id inside its own transaction.
   */
  public override fun update(article: LocalArticle) {
    __db.assertNotSuspendingTransaction()
    __db.beginTransaction()
    try {
      __updateAdapterOfLocalArticle.handle(article)
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
    }
  }
}
