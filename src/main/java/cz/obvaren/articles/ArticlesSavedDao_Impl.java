/*
 * Stores articles the user has saved in the article_saved table and reads them back joined with
 * their local state from article_local. Writes go through an insertion adapter, a deletion adapter
 * or a shared prepared statement, and each write runs in its own transaction on the one
 * RoomDatabase. Reads turn each joined row into an ArticleImpl. They either return LiveData that
 * re-runs the query whenever either table changes, or block and return a list on the calling
 * thread. Date and download-state values pass through the converter fields in both directions, so
 * binding and reading stay consistent only while both use the same converters.
 */
package cz.obvaren.articles;

import androidx.room.util.CursorUtil;
import android.database.Cursor;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import cz.obvaren.article.model.Download;
import cz.obvaren.article.model.api.AuthorImpl;
import cz.obvaren.articles.db.SavedArticle;
import cz.obvaren.articles.model.ArticleImpl;
import cz.obvaren.color.model.Colors;
import cz.obvaren.db.converters.DateConverter;
import cz.obvaren.db.converters.DownloadConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Every statement is built once in the constructor against the database passed in, then reused by
 * each call.
 */
public final class ArticlesSavedDao_Impl implements ArticlesSavedDao {
  /**
   * The database used for transactions, queries and invalidation tracking; all adapters and
   * statements below are tied to it.
   */
  public final RoomDatabase __db;

  /**
   * Inserts with INSERT OR IGNORE, so saving a row that conflicts with an existing key or
   * constraint is silently skipped and the stored values stay as they were rather than being
   * updated.
   */
  public final EntityInsertionAdapter __insertionAdapterOfSavedArticle;

  /**
   * Deletes by the pair of id and category_id taken from a SavedArticle.
   */
  public final EntityDeletionOrUpdateAdapter __deletionAdapterOfSavedArticle;

  /**
   * Deletes by id alone, so it removes every saved row with that id whatever its category.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteArticle;

  /**
   * Turns Date values into longs when binding and back into Date when reading.
   */
  public final DateConverter __dateConverter = new DateConverter();

  /**
   * Turns the stored download_state string back into a Download value when reading.
   */
  public final DownloadConverter __downloadConverter = new DownloadConverter();

  public ArticlesSavedDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSavedArticle = new EntityInsertionAdapter<SavedArticle>(__db) {
      @Override
      public String createQuery() {
        // The ten placeholders match the bind indexes 1 to 10 used below, in column order;
        // reordering the column list without changing the indexes would store values in the wrong
        // columns.
        return "INSERT OR IGNORE INTO `article_saved`(`id`,`category_id`,`title`,`perex`,`date`,`thumbnail`,`url`,`comments`,`author_id`,`author_name`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SavedArticle value) {
        stmt.bindLong(1, value.getId());
        // Column 2 is category_id.
        stmt.bindLong(2, value.getCId());
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getPerex() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPerex());
        }

        // The date is stored as the long the converter returns, and a null result becomes SQL
        // NULL.
        final Long _tmp;
        _tmp = ArticlesSavedDao_Impl.this.__dateConverter.dateToLong(value.getDate());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }

        if (value.getThumbnail() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getThumbnail());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUrl());
        }
        // A null comment count is kept as NULL, so a missing count is not stored as 0.
        if (value.getComments() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getComments());
        }

        // The author is split across two columns; a null author leaves both NULL, which is the
        // state the read path treats as having no author.
        final AuthorImpl _tmpAuthor = value.getAuthor();
        if (_tmpAuthor != null) {
          stmt.bindLong(9, _tmpAuthor.getId());
          if (_tmpAuthor.getName() == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindString(10, _tmpAuthor.getName());
          }
        } else {
          stmt.bindNull(9);
          stmt.bindNull(10);
        }
      }
    };
    this.__deletionAdapterOfSavedArticle = new EntityDeletionOrUpdateAdapter<SavedArticle>(__db) {
      @Override
      public String createQuery() {
        // Both key columns have to match, so an article saved under one category is not removed by
        // a delete for another category.
        return "DELETE FROM `article_saved` WHERE `id` = ? AND `category_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SavedArticle value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getCId());
      }
    };
    this.__preparedStmtOfDeleteArticle = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM article_saved WHERE id = ?";
        return _query;
      }
    };
  }

  /**
   * Inserts one saved article atomically; conflicting rows are ignored by the adapter's INSERT OR
   * IGNORE.
   */
  @Override
  public void createArticle(SavedArticle article) {
    // Room check that stops this blocking call from running inside a coroutine-based transaction.
    __db.assertNotSuspendingTransaction();
    // If the insert throws, setTransactionSuccessful is never reached and endTransaction rolls the
    // transaction back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSavedArticle.insert(article);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes the row matching the article's id and category_id; if no row matches, nothing changes
   * and no error is raised.
   */
  @Override
  public void deleteArticle(SavedArticle article) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfSavedArticle.handle(article);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns saved articles that have a local row with a non-null download state, newest first, as
   * LiveData that refreshes on changes.
   */
  @Override
  public LiveData<List<ArticleImpl>> getSavedArticles() {
    // The inner join drops saved articles with no article_local row whose local_id equals their
    // id, and the filter drops those whose download_state is NULL.
    final String _sql = "SELECT * FROM article_saved INNER JOIN article_local ON article_saved.id = article_local.local_id WHERE article_local.download_state IS NOT NULL ORDER BY date DESC";
    // The query has no bind arguments, hence 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The callable runs again whenever article_saved or article_local is invalidated, so edits to
    // either table push a new list to observers; false means the query is not wrapped in a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"article_saved","article_local"}, false, new Callable<List<ArticleImpl>>() {
      @Override
      public List<ArticleImpl> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Column positions are looked up once per run, before the loop; a missing column throws
          // here instead of producing bad rows.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfPerex = CursorUtil.getColumnIndexOrThrow(_cursor, "perex");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfComments = CursorUtil.getColumnIndexOrThrow(_cursor, "comments");
          final int _cursorIndexOfAuthorId = CursorUtil.getColumnIndexOrThrow(_cursor, "author_id");
          final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "author_name");
          final int _cursorIndexOfLocalRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
          final int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "download_state");
          final int _cursorIndexOfDominantColorDark = CursorUtil.getColumnIndexOrThrow(_cursor, "color_dark");
          final int _cursorIndexOfDominantColorNormal = CursorUtil.getColumnIndexOrThrow(_cursor, "color_normal");
          final int _cursorIndexOfDominantColorLight = CursorUtil.getColumnIndexOrThrow(_cursor, "color_light");
          // The list is sized to the row count up front, and an empty result gives an empty list
          // rather than null.
          final List<ArticleImpl> _result = new ArrayList<ArticleImpl>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ArticleImpl _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final Integer _tmpCId;
            // category_id may be NULL in the joined row, so it is read as a nullable Integer.
            if (_cursor.isNull(_cursorIndexOfCId)) {
              _tmpCId = null;
            } else {
              _tmpCId = _cursor.getInt(_cursorIndexOfCId);
            }
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpPerex;
            _tmpPerex = _cursor.getString(_cursorIndexOfPerex);
            final Date _tmpDate;
            final Long _tmp;
            // A NULL date is passed to the converter as null instead of being read as 0.
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfDate);
            }
            _tmpDate = __dateConverter.dateFromLong(_tmp);
            final String _tmpThumbnail;
            _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            final Integer _tmpComments;
            if (_cursor.isNull(_cursorIndexOfComments)) {
              _tmpComments = null;
            } else {
              _tmpComments = _cursor.getInt(_cursorIndexOfComments);
            }
            final boolean _tmpRead;
            final int _tmp_1;
            // read is stored as an integer, and any non-zero value means true: 1 gives true and 0
            // gives false.
            _tmp_1 = _cursor.getInt(_cursorIndexOfLocalRead);
            _tmpRead = _tmp_1 != 0;
            final Download _tmpDownloadState;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfDownloadState);
            // The download state string comes from article_local and is mapped to a Download by
            // the converter.
            _tmpDownloadState = __downloadConverter.downloadFromString(_tmp_2);
            final AuthorImpl _tmpAuthor;
            // An author is created unless both author columns are NULL; for example a NULL id with
            // a name present still yields an AuthorImpl.
            if (! (_cursor.isNull(_cursorIndexOfAuthorId) && _cursor.isNull(_cursorIndexOfAuthorName))) {
              final int _tmpId_1;
              _tmpId_1 = _cursor.getInt(_cursorIndexOfAuthorId);
              final String _tmpName;
              _tmpName = _cursor.getString(_cursorIndexOfAuthorName);
              _tmpAuthor = new AuthorImpl(_tmpId_1,_tmpName);
            } else {
              _tmpAuthor = null;
            }
            final Colors _tmpDominantColor;
            // A Colors object is built when at least one of the three color columns is set, and
            // any unset one stays null inside it; for example, only color_normal set gives
            // Colors(null, normal, null).
            if (! (_cursor.isNull(_cursorIndexOfDominantColorDark) && _cursor.isNull(_cursorIndexOfDominantColorNormal) && _cursor.isNull(_cursorIndexOfDominantColorLight))) {
              final Integer _tmpDark;
              if (_cursor.isNull(_cursorIndexOfDominantColorDark)) {
                _tmpDark = null;
              } else {
                _tmpDark = _cursor.getInt(_cursorIndexOfDominantColorDark);
              }
              final Integer _tmpNormal;
              if (_cursor.isNull(_cursorIndexOfDominantColorNormal)) {
                _tmpNormal = null;
              } else {
                _tmpNormal = _cursor.getInt(_cursorIndexOfDominantColorNormal);
              }
              final Integer _tmpLight;
              if (_cursor.isNull(_cursorIndexOfDominantColorLight)) {
                _tmpLight = null;
              } else {
                _tmpLight = _cursor.getInt(_cursorIndexOfDominantColorLight);
              }
              _tmpDominantColor = new Colors(_tmpDark,_tmpNormal,_tmpLight);
            } else {
              _tmpDominantColor = null;
            }
            // The constructor order differs from the column order, since category id, colors, read
            // flag and download state come after the author.
            _item = new ArticleImpl(_tmpId,_tmpTitle,_tmpPerex,_tmpDate,_tmpThumbnail,_tmpUrl,_tmpComments,_tmpAuthor,_tmpCId,_tmpDominantColor,_tmpRead,_tmpDownloadState);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed after every run, but the statement is kept because the LiveData
          // may run the query again.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * The same query and row mapping as getSavedArticles, but it blocks on the calling thread and
   * returns one snapshot.
   */
  @Override
  public List<ArticleImpl> getSavedArticlesSync() {
    final String _sql = "SELECT * FROM article_saved INNER JOIN article_local ON article_saved.id = article_local.local_id WHERE article_local.download_state IS NOT NULL ORDER BY date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs outside a transaction; each row is mapped exactly as in the LiveData version.
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfPerex = CursorUtil.getColumnIndexOrThrow(_cursor, "perex");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfComments = CursorUtil.getColumnIndexOrThrow(_cursor, "comments");
      final int _cursorIndexOfAuthorId = CursorUtil.getColumnIndexOrThrow(_cursor, "author_id");
      final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "author_name");
      final int _cursorIndexOfLocalRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
      final int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "download_state");
      final int _cursorIndexOfDominantColorDark = CursorUtil.getColumnIndexOrThrow(_cursor, "color_dark");
      final int _cursorIndexOfDominantColorNormal = CursorUtil.getColumnIndexOrThrow(_cursor, "color_normal");
      final int _cursorIndexOfDominantColorLight = CursorUtil.getColumnIndexOrThrow(_cursor, "color_light");
      final List<ArticleImpl> _result = new ArrayList<ArticleImpl>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ArticleImpl _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final Integer _tmpCId;
        if (_cursor.isNull(_cursorIndexOfCId)) {
          _tmpCId = null;
        } else {
          _tmpCId = _cursor.getInt(_cursorIndexOfCId);
        }
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpPerex;
        _tmpPerex = _cursor.getString(_cursorIndexOfPerex);
        final Date _tmpDate;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDate);
        }
        _tmpDate = __dateConverter.dateFromLong(_tmp);
        final String _tmpThumbnail;
        _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final Integer _tmpComments;
        if (_cursor.isNull(_cursorIndexOfComments)) {
          _tmpComments = null;
        } else {
          _tmpComments = _cursor.getInt(_cursorIndexOfComments);
        }
        final boolean _tmpRead;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfLocalRead);
        _tmpRead = _tmp_1 != 0;
        final Download _tmpDownloadState;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfDownloadState);
        _tmpDownloadState = __downloadConverter.downloadFromString(_tmp_2);
        final AuthorImpl _tmpAuthor;
        // An author is created unless both author columns are NULL.
        if (! (_cursor.isNull(_cursorIndexOfAuthorId) && _cursor.isNull(_cursorIndexOfAuthorName))) {
          final int _tmpId_1;
          _tmpId_1 = _cursor.getInt(_cursorIndexOfAuthorId);
          final String _tmpName;
          _tmpName = _cursor.getString(_cursorIndexOfAuthorName);
          _tmpAuthor = new AuthorImpl(_tmpId_1,_tmpName);
        } else {
          _tmpAuthor = null;
        }
        final Colors _tmpDominantColor;
        // Colors is null only when all three color columns are NULL.
        if (! (_cursor.isNull(_cursorIndexOfDominantColorDark) && _cursor.isNull(_cursorIndexOfDominantColorNormal) && _cursor.isNull(_cursorIndexOfDominantColorLight))) {
          final Integer _tmpDark;
          if (_cursor.isNull(_cursorIndexOfDominantColorDark)) {
            _tmpDark = null;
          } else {
            _tmpDark = _cursor.getInt(_cursorIndexOfDominantColorDark);
          }
          final Integer _tmpNormal;
          if (_cursor.isNull(_cursorIndexOfDominantColorNormal)) {
            _tmpNormal = null;
          } else {
            _tmpNormal = _cursor.getInt(_cursorIndexOfDominantColorNormal);
          }
          final Integer _tmpLight;
          if (_cursor.isNull(_cursorIndexOfDominantColorLight)) {
            _tmpLight = null;
          } else {
            _tmpLight = _cursor.getInt(_cursorIndexOfDominantColorLight);
          }
          _tmpDominantColor = new Colors(_tmpDark,_tmpNormal,_tmpLight);
        } else {
          _tmpDominantColor = null;
        }
        _item = new ArticleImpl(_tmpId,_tmpTitle,_tmpPerex,_tmpDate,_tmpThumbnail,_tmpUrl,_tmpComments,_tmpAuthor,_tmpCId,_tmpDominantColor,_tmpRead,_tmpDownloadState);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement is used only once here, so it is released right after the cursor is closed.
      _statement.release();
    }
  }

  /**
   * Deletes by id only, so unlike deleteArticle(SavedArticle) it removes the article from every
   * category it was saved under.
   */
  @Override
  public void deleteArticle(int articleId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired for this call and always handed back in the finally block,
    // so later calls can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteArticle.acquire();
    int _argIndex = 1;
    // The only placeholder is the id, at index 1.
    _stmt.bindLong(_argIndex, articleId);
    __db.beginTransaction();
    try {
      // The number of affected rows is ignored, so deleting an id that is not stored is a silent
      // no-op.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteArticle.release(_stmt);
    }
  }
}
