/*
 * Sets up and opens the app's SQLite schema through Room, with eight data tables (source_status,
 * filters, articles, article_skeleton, article_local, article_saved, user, heureka) plus Room's
 * room_master_table. createOpenHelper builds a RoomOpenHelper delegate that creates, drops,
 * validates and opens that schema, then hands it to the configured helper factory.
 * createInvalidationTracker registers the same eight table names so observers hear of writes.
 * clearAllTables empties them in one transaction. Seven accessors each lazily build a single DAO
 * instance that receives this database.
 */
package cz.obvaren.db;

import android.database.Cursor;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import cz.obvaren.articles.ArticlesDao;
import cz.obvaren.articles.ArticlesDao_Impl;
import cz.obvaren.articles.ArticlesLocalDao;
import cz.obvaren.articles.ArticlesLocalDao_Impl;
import cz.obvaren.articles.ArticlesSavedDao;
import cz.obvaren.articles.ArticlesSavedDao_Impl;
import cz.obvaren.filters.FiltersDao;
import cz.obvaren.filters.FiltersDao_Impl;
import cz.obvaren.heureka.HeurekaDao;
import cz.obvaren.heureka.HeurekaDao_Impl;
import cz.obvaren.status.ServerStatusDao;
import cz.obvaren.status.ServerStatusDao_Impl;
import cz.obvaren.user.UserDao;
import cz.obvaren.user.UserDao_Impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The RoomDatabase base calls createOpenHelper and createInvalidationTracker while it initialises;
 * clearAllTables and the DAO accessors run only when callers invoke them.
 */
public final class ObvarenDb_Impl extends ObvarenDb {
  /**
   * Each DAO field starts null and is written at most once, by its accessor under the lock on this
   * object; volatile lets that accessor's unlocked first read see a fully built DAO.
   */
  public volatile ServerStatusDao _serverStatusDao;

  public volatile FiltersDao _filtersDao;

  public volatile ArticlesDao _articlesDao;

  public volatile ArticlesLocalDao _articlesLocalDao;

  public volatile ArticlesSavedDao _articlesSavedDao;

  public volatile UserDao _userDao;

  public volatile HeurekaDao _heurekaDao;

  /**
   * Builds the helper that opens the database file; RoomOpenHelper consults the delegate below on
   * create, open and version change.
   */
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate is given schema version 1. The first string is the identity hash that
    // createAllTables also writes into room_master_table, and the second is the legacy hash.
    // RoomOpenHelper compares the stored hash with these on open and throws if neither matches, so
    // the table SQL below, this hash and the version must change together.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      // Runs on a fresh database, and after dropAllTables when a destructive reset happens. Each
      // index is created right after its table because CREATE INDEX needs the table to exist. The
      // last two statements record the hash under the fixed row id 42. INSERT OR REPLACE
      // overwrites that row rather than failing on its key.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Single-column key pk; planned and heureka are the only nullable columns, matching
        // notNull false for them in validateMigration.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `source_status` (`articles` INTEGER NOT NULL, `filters` INTEGER NOT NULL, `planned` INTEGER, `heureka` INTEGER, `minVersion` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `pk` INTEGER NOT NULL, PRIMARY KEY(`pk`))");
        // internalId is INTEGER PRIMARY KEY AUTOINCREMENT without NOT NULL, so inserting null
        // assigns the next rowid, and AUTOINCREMENT never reuses ids of deleted rows; id is a
        // separate column with no unique constraint.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `filters` (`internalId` INTEGER PRIMARY KEY AUTOINCREMENT, `id` INTEGER NOT NULL, `name` TEXT NOT NULL, `lastUpdated` INTEGER NOT NULL, `icon` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `articles` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `downloaded` INTEGER NOT NULL, `serverTimestamp` INTEGER, PRIMARY KEY(`id`))");
        // The composite key (id, category_id) lets one article id appear once per category; the
        // key's index leads with id, so the separate category_id index below is what serves
        // lookups by category alone.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `article_skeleton` (`id` INTEGER NOT NULL, `category_id` INTEGER NOT NULL, `title` TEXT NOT NULL, `perex` TEXT, `date` INTEGER NOT NULL, `thumbnail` TEXT NOT NULL, `url` TEXT NOT NULL, `comments` INTEGER NOT NULL, `author_id` INTEGER NOT NULL, `author_name` TEXT NOT NULL, PRIMARY KEY(`id`, `category_id`))");
        _db.execSQL("CREATE  INDEX `index_article_skeleton_category_id` ON `article_skeleton` (`category_id`)");
        // Nothing in the schema links local_id to another table, so no constraint keeps these rows
        // in step with article_skeleton or article_saved.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `article_local` (`local_id` INTEGER NOT NULL, `read` INTEGER NOT NULL, `download_state` TEXT, `color_dark` INTEGER, `color_normal` INTEGER, `color_light` INTEGER, PRIMARY KEY(`local_id`))");
        // Same columns and key as article_skeleton except comments, which is nullable here;
        // validateMigration mirrors that one difference.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `article_saved` (`id` INTEGER NOT NULL, `category_id` INTEGER NOT NULL, `title` TEXT NOT NULL, `perex` TEXT, `date` INTEGER NOT NULL, `thumbnail` TEXT NOT NULL, `url` TEXT NOT NULL, `comments` INTEGER, `author_id` INTEGER NOT NULL, `author_name` TEXT NOT NULL, PRIMARY KEY(`id`, `category_id`))");
        _db.execSQL("CREATE  INDEX `index_article_saved_category_id` ON `article_saved` (`category_id`)");
        // The key is TEXT, so unlike an INTEGER primary key it does not alias the rowid.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user` (`id` TEXT NOT NULL, `name` TEXT, `photo` TEXT, `email` TEXT NOT NULL, `subscription` INTEGER, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `heureka` (`id` INTEGER NOT NULL, `startPrice` INTEGER NOT NULL, `price` INTEGER NOT NULL, `name` TEXT NOT NULL, `link` TEXT NOT NULL, `thumbnail` TEXT NOT NULL, `downloaded` INTEGER, `location` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // room_master_table appears neither in dropAllTables nor in the invalidation tracker's
        // list, so it survives a destructive reset and writes to it notify no observers.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f524e9550a31745e4abce22f9571228d')");
      }

      // Drops only the eight data tables. Dropping a table also drops its indices, which lets the
      // plain CREATE INDEX statements in createAllTables succeed afterwards. A table left off this
      // list would survive, and createAllTables' IF NOT EXISTS would then keep its old shape.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `source_status`");
        _db.execSQL("DROP TABLE IF EXISTS `filters`");
        _db.execSQL("DROP TABLE IF EXISTS `articles`");
        _db.execSQL("DROP TABLE IF EXISTS `article_skeleton`");
        _db.execSQL("DROP TABLE IF EXISTS `article_local`");
        _db.execSQL("DROP TABLE IF EXISTS `article_saved`");
        _db.execSQL("DROP TABLE IF EXISTS `user`");
        _db.execSQL("DROP TABLE IF EXISTS `heureka`");
      }

      // Runs after createAllTables has built the schema and forwards to each callback registered
      // on the builder, in registration order; a null list means none were added.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          // The size is read once before the loop, so a callback added during iteration does not
          // run on this pass.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // mDatabase is set before anything else so that work done through this database during the
      // callbacks uses the connection just opened. The invalidation tracker is prepared on that
      // same connection before any user callback runs.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before migrations. Every trigger name is collected and the cursor closed before any
      // DROP runs, so the cursor never reads sqlite_master while it is being changed.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        final List<String> _existingTriggers = new ArrayList<String>();
        Cursor _cursor = _db.query("SELECT name FROM sqlite_master WHERE type = 'trigger'");
        //noinspection TryFinallyCanBeTryWithResources
        try {
          while(_cursor.moveToNext()) {
            final String _name = _cursor.getString(0);
            _existingTriggers.add(_name);
          }
        } finally {
          // Closing in finally releases the cursor even when reading a row throws.
          _cursor.close();
        }
        for (String _triggerName : _existingTriggers) {
          // Only triggers carrying Room's FTS sync prefix are dropped; any other trigger in the
          // file is left in place.
          if (_triggerName.startsWith("room_fts_content_sync_")) {
            _db.execSQL("DROP TRIGGER IF EXISTS " + _triggerName);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Called after migrations. For each table it builds the expected shape, reads the live one
      // with TableInfo.read, and throws IllegalStateException with both descriptions on the first
      // mismatch. Tables after a failing one are not checked. The order starts with source_status
      // and ends with heureka.
      @Override
      public void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsSourceStatus = new HashMap<String, TableInfo.Column>(7);
        // Each Column takes name, declared type, notNull and primary-key position, where 0 means
        // outside the key and 1, 2 give the order within the key.
        _columnsSourceStatus.put("articles", new TableInfo.Column("articles", "INTEGER", true, 0));
        _columnsSourceStatus.put("filters", new TableInfo.Column("filters", "INTEGER", true, 0));
        _columnsSourceStatus.put("planned", new TableInfo.Column("planned", "INTEGER", false, 0));
        _columnsSourceStatus.put("heureka", new TableInfo.Column("heureka", "INTEGER", false, 0));
        _columnsSourceStatus.put("minVersion", new TableInfo.Column("minVersion", "INTEGER", true, 0));
        _columnsSourceStatus.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0));
        _columnsSourceStatus.put("pk", new TableInfo.Column("pk", "INTEGER", true, 1));
        // Empty foreign key and index sets are part of the expected shape, so a migration that
        // adds a foreign key to source_status makes the comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysSourceStatus = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSourceStatus = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSourceStatus = new TableInfo("source_status", _columnsSourceStatus, _foreignKeysSourceStatus, _indicesSourceStatus);
        final TableInfo _existingSourceStatus = TableInfo.read(_db, "source_status");
        if (! _infoSourceStatus.equals(_existingSourceStatus)) {
          throw new IllegalStateException("Migration didn't properly handle source_status(cz.obvaren.status.model.ServerStatus).\n"
                  + " Expected:\n" + _infoSourceStatus + "\n"
                  + " Found:\n" + _existingSourceStatus);
        }
        final HashMap<String, TableInfo.Column> _columnsFilters = new HashMap<String, TableInfo.Column>(5);
        // internalId is expected as nullable with key position 1, matching the AUTOINCREMENT
        // column declared without NOT NULL in createAllTables.
        _columnsFilters.put("internalId", new TableInfo.Column("internalId", "INTEGER", false, 1));
        _columnsFilters.put("id", new TableInfo.Column("id", "INTEGER", true, 0));
        _columnsFilters.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsFilters.put("lastUpdated", new TableInfo.Column("lastUpdated", "INTEGER", true, 0));
        _columnsFilters.put("icon", new TableInfo.Column("icon", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFilters = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFilters = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFilters = new TableInfo("filters", _columnsFilters, _foreignKeysFilters, _indicesFilters);
        final TableInfo _existingFilters = TableInfo.read(_db, "filters");
        if (! _infoFilters.equals(_existingFilters)) {
          throw new IllegalStateException("Migration didn't properly handle filters(cz.obvaren.filters.model.Filter).\n"
                  + " Expected:\n" + _infoFilters + "\n"
                  + " Found:\n" + _existingFilters);
        }
        final HashMap<String, TableInfo.Column> _columnsArticles = new HashMap<String, TableInfo.Column>(4);
        // id is the whole key (position 1) and serverTimestamp is the only nullable column, as in
        // the CREATE statement.
        _columnsArticles.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsArticles.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsArticles.put("downloaded", new TableInfo.Column("downloaded", "INTEGER", true, 0));
        _columnsArticles.put("serverTimestamp", new TableInfo.Column("serverTimestamp", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysArticles = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesArticles = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoArticles = new TableInfo("articles", _columnsArticles, _foreignKeysArticles, _indicesArticles);
        final TableInfo _existingArticles = TableInfo.read(_db, "articles");
        if (! _infoArticles.equals(_existingArticles)) {
          throw new IllegalStateException("Migration didn't properly handle articles(cz.obvaren.articles.db.Category).\n"
                  + " Expected:\n" + _infoArticles + "\n"
                  + " Found:\n" + _existingArticles);
        }
        final HashMap<String, TableInfo.Column> _columnsArticleSkeleton = new HashMap<String, TableInfo.Column>(10);
        _columnsArticleSkeleton.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        // category_id is second in the composite key, matching PRIMARY KEY(`id`, `category_id`) in
        // createAllTables.
        _columnsArticleSkeleton.put("category_id", new TableInfo.Column("category_id", "INTEGER", true, 2));
        _columnsArticleSkeleton.put("title", new TableInfo.Column("title", "TEXT", true, 0));
        _columnsArticleSkeleton.put("perex", new TableInfo.Column("perex", "TEXT", false, 0));
        _columnsArticleSkeleton.put("date", new TableInfo.Column("date", "INTEGER", true, 0));
        _columnsArticleSkeleton.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", true, 0));
        _columnsArticleSkeleton.put("url", new TableInfo.Column("url", "TEXT", true, 0));
        // comments is NOT NULL here but nullable in article_saved, so a migration must keep the
        // two tables apart on this column.
        _columnsArticleSkeleton.put("comments", new TableInfo.Column("comments", "INTEGER", true, 0));
        _columnsArticleSkeleton.put("author_id", new TableInfo.Column("author_id", "INTEGER", true, 0));
        _columnsArticleSkeleton.put("author_name", new TableInfo.Column("author_name", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysArticleSkeleton = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesArticleSkeleton = new HashSet<TableInfo.Index>(1);
        // The expected index is non-unique on category_id alone, and its name must match the
        // CREATE INDEX statement exactly.
        _indicesArticleSkeleton.add(new TableInfo.Index("index_article_skeleton_category_id", false, Arrays.asList("category_id")));
        final TableInfo _infoArticleSkeleton = new TableInfo("article_skeleton", _columnsArticleSkeleton, _foreignKeysArticleSkeleton, _indicesArticleSkeleton);
        final TableInfo _existingArticleSkeleton = TableInfo.read(_db, "article_skeleton");
        if (! _infoArticleSkeleton.equals(_existingArticleSkeleton)) {
          throw new IllegalStateException("Migration didn't properly handle article_skeleton(cz.obvaren.articles.db.ArticleSkeleton).\n"
                  + " Expected:\n" + _infoArticleSkeleton + "\n"
                  + " Found:\n" + _existingArticleSkeleton);
        }
        final HashMap<String, TableInfo.Column> _columnsArticleLocal = new HashMap<String, TableInfo.Column>(6);
        _columnsArticleLocal.put("local_id", new TableInfo.Column("local_id", "INTEGER", true, 1));
        _columnsArticleLocal.put("read", new TableInfo.Column("read", "INTEGER", true, 0));
        // download_state and the three colour columns are nullable, so only local_id and read must
        // hold values in every row.
        _columnsArticleLocal.put("download_state", new TableInfo.Column("download_state", "TEXT", false, 0));
        _columnsArticleLocal.put("color_dark", new TableInfo.Column("color_dark", "INTEGER", false, 0));
        _columnsArticleLocal.put("color_normal", new TableInfo.Column("color_normal", "INTEGER", false, 0));
        _columnsArticleLocal.put("color_light", new TableInfo.Column("color_light", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysArticleLocal = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesArticleLocal = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoArticleLocal = new TableInfo("article_local", _columnsArticleLocal, _foreignKeysArticleLocal, _indicesArticleLocal);
        final TableInfo _existingArticleLocal = TableInfo.read(_db, "article_local");
        if (! _infoArticleLocal.equals(_existingArticleLocal)) {
          throw new IllegalStateException("Migration didn't properly handle article_local(cz.obvaren.articles.db.LocalArticle).\n"
                  + " Expected:\n" + _infoArticleLocal + "\n"
                  + " Found:\n" + _existingArticleLocal);
        }
        final HashMap<String, TableInfo.Column> _columnsArticleSaved = new HashMap<String, TableInfo.Column>(10);
        _columnsArticleSaved.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsArticleSaved.put("category_id", new TableInfo.Column("category_id", "INTEGER", true, 2));
        _columnsArticleSaved.put("title", new TableInfo.Column("title", "TEXT", true, 0));
        _columnsArticleSaved.put("perex", new TableInfo.Column("perex", "TEXT", false, 0));
        _columnsArticleSaved.put("date", new TableInfo.Column("date", "INTEGER", true, 0));
        _columnsArticleSaved.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", true, 0));
        _columnsArticleSaved.put("url", new TableInfo.Column("url", "TEXT", true, 0));
        _columnsArticleSaved.put("comments", new TableInfo.Column("comments", "INTEGER", false, 0));
        _columnsArticleSaved.put("author_id", new TableInfo.Column("author_id", "INTEGER", true, 0));
        _columnsArticleSaved.put("author_name", new TableInfo.Column("author_name", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysArticleSaved = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesArticleSaved = new HashSet<TableInfo.Index>(1);
        // Same non-unique single-column index as article_skeleton, under its own name.
        _indicesArticleSaved.add(new TableInfo.Index("index_article_saved_category_id", false, Arrays.asList("category_id")));
        final TableInfo _infoArticleSaved = new TableInfo("article_saved", _columnsArticleSaved, _foreignKeysArticleSaved, _indicesArticleSaved);
        final TableInfo _existingArticleSaved = TableInfo.read(_db, "article_saved");
        if (! _infoArticleSaved.equals(_existingArticleSaved)) {
          throw new IllegalStateException("Migration didn't properly handle article_saved(cz.obvaren.articles.db.SavedArticle).\n"
                  + " Expected:\n" + _infoArticleSaved + "\n"
                  + " Found:\n" + _existingArticleSaved);
        }
        final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(5);
        // The key column is TEXT here, the only table whose key is not INTEGER.
        _columnsUser.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsUser.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsUser.put("photo", new TableInfo.Column("photo", "TEXT", false, 0));
        _columnsUser.put("email", new TableInfo.Column("email", "TEXT", true, 0));
        _columnsUser.put("subscription", new TableInfo.Column("subscription", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUser = new TableInfo("user", _columnsUser, _foreignKeysUser, _indicesUser);
        final TableInfo _existingUser = TableInfo.read(_db, "user");
        if (! _infoUser.equals(_existingUser)) {
          throw new IllegalStateException("Migration didn't properly handle user(cz.obvaren.user.model.User).\n"
                  + " Expected:\n" + _infoUser + "\n"
                  + " Found:\n" + _existingUser);
        }
        final HashMap<String, TableInfo.Column> _columnsHeureka = new HashMap<String, TableInfo.Column>(8);
        _columnsHeureka.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsHeureka.put("startPrice", new TableInfo.Column("startPrice", "INTEGER", true, 0));
        _columnsHeureka.put("price", new TableInfo.Column("price", "INTEGER", true, 0));
        _columnsHeureka.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsHeureka.put("link", new TableInfo.Column("link", "TEXT", true, 0));
        _columnsHeureka.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", true, 0));
        // downloaded is the only nullable column in heureka; every other column must be NOT NULL
        // in the migrated table.
        _columnsHeureka.put("downloaded", new TableInfo.Column("downloaded", "INTEGER", false, 0));
        _columnsHeureka.put("location", new TableInfo.Column("location", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHeureka = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHeureka = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHeureka = new TableInfo("heureka", _columnsHeureka, _foreignKeysHeureka, _indicesHeureka);
        final TableInfo _existingHeureka = TableInfo.read(_db, "heureka");
        // Last table checked; if this passes, the migrated schema matches createAllTables for all
        // eight tables.
        if (! _infoHeureka.equals(_existingHeureka)) {
          throw new IllegalStateException("Migration didn't properly handle heureka(cz.obvaren.heureka.model.HeurekaImpl).\n"
                  + " Expected:\n" + _infoHeureka + "\n"
                  + " Found:\n" + _existingHeureka);
        }
      }
    }, "f524e9550a31745e4abce22f9571228d", "aa9567aeae5bed155b8da1c2a83466c0");
    // The callback is what runs the delegate above when the file is opened; a null
    // configuration.name yields an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The helper is only created here; the file is opened, and the delegate run, on the first
    // getWritableDatabase or getReadableDatabase call.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Lists the tables observers can watch. It must name every table in createAllTables, since
   * writes to a table missing here would not reach queries that read it. The two empty maps mean
   * there are no FTS shadow tables and no views to map back to base tables.
   */
  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "source_status","filters","articles","article_skeleton","article_local","article_saved","user","heureka");
  }

  /**
   * Deletes every row from the eight data tables in one transaction, keeping the schema and
   * room_master_table, then checkpoints and vacuums the file. assertNotMainThread throws when
   * called on the main thread unless the builder allowed main-thread queries.
   */
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // API 21 and up use deferred foreign key checks inside the transaction; older levels switch
    // foreign key enforcement off around it instead.
    boolean _supportsDeferForeignKeys = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        // Deferred checks run at commit, so the order of the DELETE statements below does not
        // matter for foreign keys.
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      _db.execSQL("DELETE FROM `source_status`");
      _db.execSQL("DELETE FROM `filters`");
      _db.execSQL("DELETE FROM `articles`");
      _db.execSQL("DELETE FROM `article_skeleton`");
      _db.execSQL("DELETE FROM `article_local`");
      _db.execSQL("DELETE FROM `article_saved`");
      _db.execSQL("DELETE FROM `user`");
      _db.execSQL("DELETE FROM `heureka`");
      // Without this call endTransaction rolls back, so an exception from any DELETE leaves all
      // eight tables unchanged.
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // The checkpoint copies write-ahead log pages into the main file; query returns a cursor
      // that is closed at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when the caller already held an
      // outer transaction and endTransaction closed only a nested level.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked lazy creation. The unlocked read returns an existing DAO without taking the
   * lock. The second null check under the lock stops two threads that both saw null from building
   * two instances.
   */
  @Override
  public ServerStatusDao serverStatus() {
    if (_serverStatusDao != null) {
      return _serverStatusDao;
    } else {
      synchronized(this) {
        if(_serverStatusDao == null) {
          _serverStatusDao = new ServerStatusDao_Impl(this);
        }
        return _serverStatusDao;
      }
    }
  }

  /**
   * Same pattern as serverStatus. Every accessor locks on this database object, so first calls to
   * different DAOs briefly wait on each other.
   */
  @Override
  public FiltersDao filters() {
    if (_filtersDao != null) {
      return _filtersDao;
    } else {
      synchronized(this) {
        if(_filtersDao == null) {
          _filtersDao = new FiltersDao_Impl(this);
        }
        return _filtersDao;
      }
    }
  }

  /**
   * One ArticlesDao_Impl serves this database for its whole life; nothing here resets
   * _articlesDao, clearAllTables included.
   */
  @Override
  public ArticlesDao articles() {
    if (_articlesDao != null) {
      return _articlesDao;
    } else {
      synchronized(this) {
        if(_articlesDao == null) {
          _articlesDao = new ArticlesDao_Impl(this);
        }
        return _articlesDao;
      }
    }
  }

  /**
   * ArticlesLocalDao_Impl receives this database, so it reaches the same open helper built in
   * createOpenHelper.
   */
  @Override
  public ArticlesLocalDao localArticles() {
    if (_articlesLocalDao != null) {
      return _articlesLocalDao;
    } else {
      synchronized(this) {
        if(_articlesLocalDao == null) {
          _articlesLocalDao = new ArticlesLocalDao_Impl(this);
        }
        return _articlesLocalDao;
      }
    }
  }

  /**
   * The return inside the lock reads the field after the locked check, so a thread that lost the
   * race gets the instance the winner stored.
   */
  @Override
  public ArticlesSavedDao savedArticles() {
    if (_articlesSavedDao != null) {
      return _articlesSavedDao;
    } else {
      synchronized(this) {
        if(_articlesSavedDao == null) {
          _articlesSavedDao = new ArticlesSavedDao_Impl(this);
        }
        return _articlesSavedDao;
      }
    }
  }

  /**
   * Because _userDao is volatile, a thread on the unlocked path sees a fully constructed
   * UserDao_Impl, never a partly initialised one.
   */
  @Override
  public UserDao user() {
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }

  /**
   * Same pattern as the other six accessors; the DAO built here lives as long as this database
   * object.
   */
  @Override
  public HeurekaDao heureka() {
    if (_heurekaDao != null) {
      return _heurekaDao;
    } else {
      synchronized(this) {
        if(_heurekaDao == null) {
          _heurekaDao = new HeurekaDao_Impl(this);
        }
        return _heurekaDao;
      }
    }
  }
}
