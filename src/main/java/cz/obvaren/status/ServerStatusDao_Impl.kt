/*
 * Writes a ServerStatus into source_status through a single INSERT OR REPLACE statement, with each
 * date bound as a long through DateConverter. replace runs that insert inside a transaction, which
 * commits only when the insert has returned.
 */
package cz.obvaren.status

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import cz.obvaren.db.converters.DateConverter
import cz.obvaren.status.model.ServerStatus

/**
 * Room DAO for the `source_status` table. Every status has pk 0, so a replace keeps one row.
 */
class ServerStatusDao_Impl(private val __db: RoomDatabase) : ServerStatusDao {

    private val __dateConverter = DateConverter()

    private val __insertionAdapterOfServerStatus: EntityInsertionAdapter<ServerStatus> =
        object : EntityInsertionAdapter<ServerStatus>(__db) {
            override fun createQuery(): String {
                // The column order here fixes the bind indexes 1 to 7 used below.
                return "INSERT OR REPLACE INTO `source_status`(`articles`,`filters`,`planned`,`heureka`,`minVersion`,`updatedAt`,`pk`) VALUES (?,?,?,?,?,?,?)"
            }

            override fun bind(stmt: SupportSQLiteStatement, value: ServerStatus) {
                // articles and filters must convert to a non-null long. A null from the converter
                // throws here, and the transaction then rolls back without writing.
                stmt.bindLong(1, __dateConverter.dateToLong(value.articles)!!)
                stmt.bindLong(2, __dateConverter.dateToLong(value.filters)!!)
                // planned and heureka are optional, so each binds SQL NULL when its converted
                // value is null.
                val _tmp = __dateConverter.dateToLong(value.planned)
                if (_tmp == null) {
                    stmt.bindNull(3)
                } else {
                    stmt.bindLong(3, _tmp)
                }
                val _tmp_1 = __dateConverter.dateToLong(value.heureka)
                if (_tmp_1 == null) {
                    stmt.bindNull(4)
                } else {
                    stmt.bindLong(4, _tmp_1)
                }
                stmt.bindLong(5, value.minVersion.toLong())
                stmt.bindLong(6, value.updatedAt)
                stmt.bindLong(7, value.pk.toLong())
            }
        }

    override fun replace(status: ServerStatus) {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            __insertionAdapterOfServerStatus.insert(status)
            // Without this mark, endTransaction rolls the insert back, so a failed bind or insert
            // leaves the earlier row as it was.
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }
}
