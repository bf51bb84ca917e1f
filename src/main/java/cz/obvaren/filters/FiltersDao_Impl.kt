/*
 * Implements FiltersDao directly on a RoomDatabase with statements bound by hand. The insertion
 * adapter and the shared DELETE statement are built once in init and reused by every call.
 * getLastUpdated acquires a pooled RoomSQLiteQuery and releases it after one read, while getAll
 * keeps its query for the life of the returned LiveData, which reruns it whenever the filters
 * table is invalidated. Each write opens its own transaction, and replaceAll wraps deleteAll and
 * insertAll in an outer one so both commit or roll back together.
 */
package cz.obvaren.filters

import androidx.lifecycle.LiveData
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.CursorUtil
import androidx.room.util.DBUtil
import androidx.sqlite.db.SupportSQLiteStatement
import cz.obvaren.filters.model.Filter
import java.util.concurrent.Callable

@Suppress("UNCHECKED_CAST")
class FiltersDao_Impl(private val __db: RoomDatabase) : FiltersDao {
    /**
     * Assigned in init because it needs __db; insertAll hands it the whole array, and it binds one
     * Filter per executed row.
     */
    private val __insertionAdapterOfFilter: EntityInsertionAdapter<Filter>

    /**
     * Assigned in init; deleteAll borrows it and hands it back for each call.
     */
    private val __preparedStmtOfDeleteAll: SharedSQLiteStatement

    init {
        this.__insertionAdapterOfFilter = object : EntityInsertionAdapter<Filter>(__db) {
            override fun createQuery(): String {
                // The column order fixes the bind indexes 1 to 5 used below; OR ABORT makes a
                // conflicting row fail with an exception instead of being skipped or replaced.
                return "INSERT OR ABORT INTO `filters`(`internalId`,`id`,`name`,`lastUpdated`,`icon`) VALUES (?,?,?,?,?)"
            }

            override fun bind(stmt: SupportSQLiteStatement, value: Filter) {
                // Nullable fields bind SQL NULL; id and lastUpdated are non-null and always bind
                // as longs.
                if (value.internalId == null) {
                    stmt.bindNull(1)
                } else {
                    stmt.bindLong(1, value.internalId!!.toLong())
                }
                stmt.bindLong(2, value.id.toLong())
                if (value.name == null) {
                    stmt.bindNull(3)
                } else {
                    stmt.bindString(3, value.name!!)
                }
                stmt.bindLong(4, value.lastUpdated)
                if (value.icon == null) {
                    stmt.bindNull(5)
                } else {
                    stmt.bindString(5, value.icon!!)
                }
            }
        }
        this.__preparedStmtOfDeleteAll = object : SharedSQLiteStatement(__db) {
            override fun createQuery(): String {
                return "DELETE FROM filters"
            }
        }
    }

    /**
     * Returns null both when no row comes back and when MIN yields NULL on an empty table;
     * FiltersRepository maps that null to 0.
     */
    override fun getLastUpdated(): Long? {
        val _sql = "SELECT MIN(lastUpdated) FROM filters"
        val _statement = RoomSQLiteQuery.acquire(_sql, 0)
        // Blocking read, so it is refused while a suspending transaction is open on this database.
        __db.assertNotSuspendingTransaction()
        val _cursor = DBUtil.query(__db, _statement, false)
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
            _statement.release()
        }
    }

    override fun getAll(): LiveData<Array<Filter>> {
        val _sql = "SELECT * FROM filters"
        val _statement = RoomSQLiteQuery.acquire(_sql, 0)
        // The LiveData reruns call() on Room's query executor whenever the filters table changes;
        // false means the query is not wrapped in a transaction.
        return __db.invalidationTracker.createLiveData(arrayOf("filters"), false, object : Callable<Array<Filter>> {
            override fun call(): Array<Filter> {
                val _cursor = DBUtil.query(__db, _statement, false)
                try {
                    // Columns are found by name, so SELECT * column order does not matter; a
                    // missing column throws.
                    val _cursorIndexOfInternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "internalId")
                    val _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id")
                    val _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name")
                    val _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdated")
                    val _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon")
                    // Sized from the row count and filled in order: 3 rows fill indexes 0, 1 and 2
                    // and leave no null, which lets the cast below hold.
                    val _result = kotlin.arrayOfNulls<Filter>(_cursor.getCount())
                    var _index = 0
                    while (_cursor.moveToNext()) {
                        val _item: Filter?
                        val _tmpInternalId: Int?
                        if (_cursor.isNull(_cursorIndexOfInternalId)) {
                            _tmpInternalId = null
                        } else {
                            _tmpInternalId = _cursor.getInt(_cursorIndexOfInternalId)
                        }
                        val _tmpId: Int
                        _tmpId = _cursor.getInt(_cursorIndexOfId)
                        val _tmpName: String?
                        _tmpName = _cursor.getString(_cursorIndexOfName)
                        val _tmpLastUpdated: Long
                        _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated)
                        val _tmpIcon: String?
                        _tmpIcon = _cursor.getString(_cursorIndexOfIcon)
                        _item = Filter(_tmpInternalId, _tmpId, _tmpName, _tmpLastUpdated, _tmpIcon)
                        _result[_index] = _item
                        _index ++
                    }
                    return _result as Array<Filter>
                } finally {
                    _cursor.close()
                }
            }

            // The pooled query must stay usable for every rerun, so it is released only when this
            // callable is finalized.
            protected fun finalize() {
                _statement.release()
            }
        })
    }

    /**
     * The array is inserted in one transaction: a row that aborts throws before
     * setTransactionSuccessful, so endTransaction rolls back every row inserted before it.
     */
    override fun insertAll(filters: Array<Filter>) {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            __insertionAdapterOfFilter.insert(filters)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    override fun deleteAll() {
        __db.assertNotSuspendingTransaction()
        // The shared statement is taken before the transaction and handed back in finally, after
        // the transaction ends.
        val _stmt = __preparedStmtOfDeleteAll.acquire()
        __db.beginTransaction()
        try {
            _stmt.executeUpdateDelete()
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
            __preparedStmtOfDeleteAll.release(_stmt)
        }
    }

    /**
     * The outer transaction spans both calls and their own transactions nest inside it; if
     * insertAll throws, the outer end without success also undoes deleteAll.
     */
    override fun replaceAll(filters: Array<Filter>) {
        __db.beginTransaction()
        try {
            deleteAll()
            insertAll(filters)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }
}
