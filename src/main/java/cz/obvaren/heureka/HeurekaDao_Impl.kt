/*
 * Stores HeurekaImpl objects in the heureka table of a Room database and reads them back. The init
 * block builds every write statement once: two insert adapters, one delete adapter, one update
 * adapter and a shared delete-all statement. Each write method runs one of them inside its own
 * transaction. createOrUpdate and replaceAll open an outer transaction and call insert, update,
 * deleteAll and saveAll, whose transactions then nest inside it. The date and location fields pass
 * through the two converter fields when written and when read.
 */
package cz.obvaren.heureka

import android.database.Cursor
import androidx.lifecycle.LiveData
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.CursorUtil
import androidx.room.util.DBUtil
import androidx.sqlite.db.SupportSQLiteStatement
import cz.obvaren.article.model.Location
import cz.obvaren.db.converters.DateConverter
import cz.obvaren.db.converters.LocationConverter
import cz.obvaren.heureka.model.HeurekaImpl
import java.util.Date
import java.util.concurrent.Callable

class HeurekaDao_Impl(private val __db: RoomDatabase) : HeurekaDao {
    /**
     * Used by saveAll: with OR ABORT, an id that is already in the table makes the insert throw
     * instead of changing the existing row.
     */
    private val __insertionAdapterOfHeurekaImpl: EntityInsertionAdapter<HeurekaImpl>

    /**
     * Used by insert: with OR REPLACE, a row with the same id is removed and the new one is
     * written in its place.
     */
    private val __insertionAdapterOfHeurekaImpl_1: EntityInsertionAdapter<HeurekaImpl>

    /**
     * The two converters are shared by all three write adapters and by both read mappings, so a
     * stored value always round-trips through the same pair of functions.
     */
    private val __dateConverter = DateConverter()

    private val __locationConverter: LocationConverter = LocationConverter()

    private val __deletionAdapterOfHeurekaImpl: EntityDeletionOrUpdateAdapter<HeurekaImpl>

    private val __updateAdapterOfHeurekaImpl: EntityDeletionOrUpdateAdapter<HeurekaImpl>

    /**
     * One compiled DELETE that is reused between calls; deleteAll must acquire it and release it
     * again.
     */
    private val __preparedStmtOfDeleteAll: SharedSQLiteStatement

    init {
        this.__insertionAdapterOfHeurekaImpl = object : EntityInsertionAdapter<HeurekaImpl>(__db) {
            override fun createQuery(): String {
                return "INSERT OR ABORT INTO `heureka`(`id`,`startPrice`,`price`,`name`,`link`,`thumbnail`,`downloaded`,`location`) VALUES (?,?,?,?,?,?,?,?)"
            }

            override fun bind(stmt: SupportSQLiteStatement, value: HeurekaImpl) {
                // Bind positions 1 to 8 follow the column order in createQuery, so reordering the
                // column list means renumbering every bind here.
                stmt.bindLong(1, value.id.toLong())
                stmt.bindLong(2, value.startPrice.toLong())
                stmt.bindLong(3, value.price.toLong())
                if (value.name == null) {
                    stmt.bindNull(4)
                } else {
                    stmt.bindString(4, value.name)
                }
                if (value.link == null) {
                    stmt.bindNull(5)
                } else {
                    stmt.bindString(5, value.link)
                }
                if (value.thumbnail == null) {
                    stmt.bindNull(6)
                } else {
                    stmt.bindString(6, value.thumbnail)
                }
                // A downloaded value that the converter turns into null is stored as SQL NULL
                // rather than as a number.
                val _tmp = __dateConverter.dateToLong(value.downloaded)
                if (_tmp == null) {
                    stmt.bindNull(7)
                } else {
                    stmt.bindLong(7, _tmp)
                }
                // Location is stored as the converter's string form, and a null result becomes
                // NULL in the column.
                val _tmp_1 = __locationConverter.locationToString(value.location)
                if (_tmp_1 == null) {
                    stmt.bindNull(8)
                } else {
                    stmt.bindString(8, _tmp_1)
                }
            }
        }
        this.__insertionAdapterOfHeurekaImpl_1 = object : EntityInsertionAdapter<HeurekaImpl>(__db) {
            override fun createQuery(): String {
                return "INSERT OR REPLACE INTO `heureka`(`id`,`startPrice`,`price`,`name`,`link`,`thumbnail`,`downloaded`,`location`) VALUES (?,?,?,?,?,?,?,?)"
            }

            override fun bind(stmt: SupportSQLiteStatement, value: HeurekaImpl) {
                // Same binding as the OR ABORT adapter; only the conflict clause in the SQL
                // differs.
                stmt.bindLong(1, value.id.toLong())
                stmt.bindLong(2, value.startPrice.toLong())
                stmt.bindLong(3, value.price.toLong())
                if (value.name == null) {
                    stmt.bindNull(4)
                } else {
                    stmt.bindString(4, value.name)
                }
                if (value.link == null) {
                    stmt.bindNull(5)
                } else {
                    stmt.bindString(5, value.link)
                }
                if (value.thumbnail == null) {
                    stmt.bindNull(6)
                } else {
                    stmt.bindString(6, value.thumbnail)
                }
                val _tmp = __dateConverter.dateToLong(value.downloaded)
                if (_tmp == null) {
                    stmt.bindNull(7)
                } else {
                    stmt.bindLong(7, _tmp)
                }
                val _tmp_1 = __locationConverter.locationToString(value.location)
                if (_tmp_1 == null) {
                    stmt.bindNull(8)
                } else {
                    stmt.bindString(8, _tmp_1)
                }
            }
        }
        this.__deletionAdapterOfHeurekaImpl = object : EntityDeletionOrUpdateAdapter<HeurekaImpl>(__db) {
            override fun createQuery(): String {
                return "DELETE FROM `heureka` WHERE `id` = ?"
            }

            override fun bind(stmt: SupportSQLiteStatement, value: HeurekaImpl) {
                // Only the id is bound, so any other field values in the passed object play no
                // part in which row is deleted.
                stmt.bindLong(1, value.id.toLong())
            }
        }
        this.__updateAdapterOfHeurekaImpl = object : EntityDeletionOrUpdateAdapter<HeurekaImpl>(__db) {
            override fun createQuery(): String {
                // With OR REPLACE, setting id to a value another row already holds removes that
                // other row instead of failing.
                return "UPDATE OR REPLACE `heureka` SET `id` = ?,`startPrice` = ?,`price` = ?,`name` = ?,`link` = ?,`thumbnail` = ?,`downloaded` = ?,`location` = ? WHERE `id` = ?"
            }

            override fun bind(stmt: SupportSQLiteStatement, value: HeurekaImpl) {
                stmt.bindLong(1, value.id.toLong())
                stmt.bindLong(2, value.startPrice.toLong())
                stmt.bindLong(3, value.price.toLong())
                if (value.name == null) {
                    stmt.bindNull(4)
                } else {
                    stmt.bindString(4, value.name)
                }
                if (value.link == null) {
                    stmt.bindNull(5)
                } else {
                    stmt.bindString(5, value.link)
                }
                if (value.thumbnail == null) {
                    stmt.bindNull(6)
                } else {
                    stmt.bindString(6, value.thumbnail)
                }
                val _tmp = __dateConverter.dateToLong(value.downloaded)
                if (_tmp == null) {
                    stmt.bindNull(7)
                } else {
                    stmt.bindLong(7, _tmp)
                }
                val _tmp_1 = __locationConverter.locationToString(value.location)
                if (_tmp_1 == null) {
                    stmt.bindNull(8)
                } else {
                    stmt.bindString(8, _tmp_1)
                }
                // Parameter 9 is the WHERE id. It reads the same value as parameter 1, so the row
                // is looked up by the id it already has, and an object whose id is not in the
                // table changes nothing.
                stmt.bindLong(9, value.id.toLong())
            }
        }
        this.__preparedStmtOfDeleteAll = object : SharedSQLiteStatement(__db) {
            override fun createQuery(): String {
                val _query = "DELETE FROM heureka"
                return _query
            }
        }
    }

    // Inserts the item, falling back to an update when the insert reports no row id.
    override fun createOrUpdate(heureka: Heureka) {
        // Outer transaction. The inner insert or update commits only when this one is marked
        // successful, so the insert attempt and any update that follows succeed or fail together.
        __db.beginTransaction()
        try {
            // Any Heureka that is not a HeurekaImpl is skipped, yet the empty transaction is still
            // committed.
            if (heureka is HeurekaImpl) {
                if (insert(heureka) == -1L) {
                    update(heureka)
                }
            }
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    override fun replaceAll(list: List<Heureka>) {
        __db.beginTransaction()
        try {
            // Running the delete and the inserts in one transaction means a failure in saveAll
            // rolls back the delete too. For example, two items with id 5 make the OR ABORT insert
            // throw, and the old rows remain.
            deleteAll()
            // filterIsInstance drops every other Heureka implementation, so those items are lost
            // after the delete.
            saveAll(list.filterIsInstance<HeurekaImpl>())
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    override fun insert(model: HeurekaImpl): Long {
        // Room check that throws if a suspending, coroutine-based transaction is open on this
        // connection, because this method opens a blocking one.
        __db.assertNotSuspendingTransaction()
        var _result: Long
        __db.beginTransaction()
        try {
            // Returns the rowid reported for the written row.
            _result = __insertionAdapterOfHeurekaImpl_1.insertAndReturnId(model)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
        return _result
    }

    override fun update(model: HeurekaImpl) {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            // handle runs the UPDATE once for the model and returns a count of changed rows, which
            // is discarded here.
            __updateAdapterOfHeurekaImpl.handle(model)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    override fun delete(model: HeurekaImpl) {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            // The count of deleted rows is discarded, so deleting an id that is not present passes
            // silently.
            __deletionAdapterOfHeurekaImpl.handle(model)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    override fun deleteAll() {
        __db.assertNotSuspendingTransaction()
        // The statement is taken before the transaction begins so that the finally block can hand
        // it back even when executing it throws.
        val _stmt = __preparedStmtOfDeleteAll.acquire()
        __db.beginTransaction()
        try {
            _stmt.executeUpdateDelete()
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
            // release comes after endTransaction so the shared statement is returned whether the
            // delete committed or rolled back.
            __preparedStmtOfDeleteAll.release(_stmt)
        }
    }

    override fun saveAll(articles: List<HeurekaImpl>) {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            // Inserts the whole list with one statement inside one transaction, so an empty list
            // commits nothing, and one failing row undoes all the rows written before it.
            __insertionAdapterOfHeurekaImpl.insert(articles)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    override fun getAll(): List<HeurekaImpl> {
        val _sql: String = "SELECT * FROM heureka"
        // Pooled query object with zero bind arguments; the finally block must release it after
        // the cursor is closed.
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
        __db.assertNotSuspendingTransaction()
        // The false argument asks DBUtil not to wrap the query in a cancellation signal.
        val _cursor: Cursor = DBUtil.query(__db, _statement, false)
        try {
            // Column positions are resolved once by name before the loop. A missing column throws
            // here, before any row is read.
            val _cursorIndexOfId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "id")
            val _cursorIndexOfStartPrice: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "startPrice")
            val _cursorIndexOfPrice: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "price")
            val _cursorIndexOfName: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "name")
            val _cursorIndexOfLink: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "link")
            val _cursorIndexOfThumbnail: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail")
            val _cursorIndexOfDownloaded: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded")
            val _cursorIndexOfLocation: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "location")
            // Sized from the cursor's row count, so an empty table yields an empty list rather
            // than null.
            val _result: MutableList<HeurekaImpl> = ArrayList<HeurekaImpl>(_cursor.count)
            while (_cursor.moveToNext()) {
                val _item: HeurekaImpl
                val _tmpId: Int
                _tmpId = _cursor.getInt(_cursorIndexOfId)
                val _tmpStartPrice: Int
                _tmpStartPrice = _cursor.getInt(_cursorIndexOfStartPrice)
                val _tmpPrice: Int
                _tmpPrice = _cursor.getInt(_cursorIndexOfPrice)
                val _tmpName: String?
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName)
                }
                val _tmpLink: String?
                if (_cursor.isNull(_cursorIndexOfLink)) {
                    _tmpLink = null
                } else {
                    _tmpLink = _cursor.getString(_cursorIndexOfLink)
                }
                val _tmpThumbnail: String?
                if (_cursor.isNull(_cursorIndexOfThumbnail)) {
                    _tmpThumbnail = null
                } else {
                    _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail)
                }
                val _tmp: Long?
                if (_cursor.isNull(_cursorIndexOfDownloaded)) {
                    _tmp = null
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfDownloaded)
                }
                val _tmpDownloaded: Date?
                _tmpDownloaded = __dateConverter.dateFromLong(_tmp)
                val _tmp_1: String?
                if (_cursor.isNull(_cursorIndexOfLocation)) {
                    _tmp_1 = null
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfLocation)
                }
                val _tmpLocation: Location
                // The !! makes the whole read throw if the converter returns null for a row's
                // location.
                _tmpLocation = __locationConverter.locationFromString(_tmp_1)!!
                // name, link and thumbnail must be non-NULL in every row, because the !! here
                // throws on the first NULL and no list is returned.
                _item = HeurekaImpl(_tmpId, _tmpStartPrice, _tmpPrice, _tmpName!!, _tmpLink!!, _tmpThumbnail!!, _tmpDownloaded, _tmpLocation)
                _result.add(_item)
            }
            return _result
        } finally {
            _cursor.close()
            _statement.release()
        }
    }

    override fun getAllAsync(): LiveData<List<HeurekaImpl>> {
        val _sql: String = "SELECT * FROM heureka"
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
        // LiveData that runs the callable when it becomes active and again each time Room reports
        // a write to the heureka table. The false argument means the query does not run inside a
        // transaction.
        return __db.invalidationTracker.createLiveData(arrayOf("heureka"), false, object : Callable<List<HeurekaImpl>> {
            @Throws(Exception::class)
            override fun call(): List<HeurekaImpl> {
                // The same _statement is reused on every run; only the cursor is opened and closed
                // per run.
                val _cursor: Cursor = DBUtil.query(__db, _statement, false)
                try {
                    val _cursorIndexOfId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "id")
                    val _cursorIndexOfStartPrice: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "startPrice")
                    val _cursorIndexOfPrice: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "price")
                    val _cursorIndexOfName: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "name")
                    val _cursorIndexOfLink: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "link")
                    val _cursorIndexOfThumbnail: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail")
                    val _cursorIndexOfDownloaded: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded")
                    val _cursorIndexOfLocation: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "location")
                    val _result: MutableList<HeurekaImpl> = ArrayList<HeurekaImpl>(_cursor.count)
                    while (_cursor.moveToNext()) {
                        val _item: HeurekaImpl
                        val _tmpId: Int
                        _tmpId = _cursor.getInt(_cursorIndexOfId)
                        val _tmpStartPrice: Int
                        _tmpStartPrice = _cursor.getInt(_cursorIndexOfStartPrice)
                        val _tmpPrice: Int
                        _tmpPrice = _cursor.getInt(_cursorIndexOfPrice)
                        val _tmpName: String?
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName)
                        }
                        val _tmpLink: String?
                        if (_cursor.isNull(_cursorIndexOfLink)) {
                            _tmpLink = null
                        } else {
                            _tmpLink = _cursor.getString(_cursorIndexOfLink)
                        }
                        val _tmpThumbnail: String?
                        if (_cursor.isNull(_cursorIndexOfThumbnail)) {
                            _tmpThumbnail = null
                        } else {
                            _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail)
                        }
                        val _tmp: Long?
                        if (_cursor.isNull(_cursorIndexOfDownloaded)) {
                            _tmp = null
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfDownloaded)
                        }
                        val _tmpDownloaded: Date?
                        _tmpDownloaded = __dateConverter.dateFromLong(_tmp)
                        val _tmp_1: String?
                        if (_cursor.isNull(_cursorIndexOfLocation)) {
                            _tmp_1 = null
                        } else {
                            _tmp_1 = _cursor.getString(_cursorIndexOfLocation)
                        }
                        val _tmpLocation: Location
                        // As in getAll, a null location from the converter makes this run throw
                        // instead of returning a list.
                        _tmpLocation = __locationConverter.locationFromString(_tmp_1)!!
                        // Any row with a NULL name, link or thumbnail makes the !! here throw for
                        // the whole run.
                        _item = HeurekaImpl(_tmpId, _tmpStartPrice, _tmpPrice, _tmpName!!, _tmpLink!!, _tmpThumbnail!!, _tmpDownloaded, _tmpLocation)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _cursor.close()
                }
            }

            // The statement outlives each run and is released only when this callable object is
            // finalized.
            protected fun finalize() {
                _statement.release()
            }
        })
    }

    override fun getUpdatedTime(): Long {
        // The smallest stored downloaded value, meaning the oldest download in the table. Rows
        // holding 1000 and 500 give 500, in whatever units dateToLong writes.
        val _sql: String = "SELECT MIN(downloaded) FROM heureka"
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = DBUtil.query(__db, _statement, false)
        try {
            val _result: Long
            // An aggregate without GROUP BY returns one row even for an empty table, and there the
            // value in column 0 is NULL. The 0 below applies only if no row comes back at all.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getLong(0)
            } else {
                _result = 0
            }
            return _result
        } finally {
            _cursor.close()
            _statement.release()
        }
    }
}
