/*
 * Room DAO for the filters table: reads the oldest update stamp, observes all rows, and swaps the
 * whole table at once.
 */
package cz.obvaren.filters

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import cz.obvaren.filters.model.Filter

@Dao
interface FiltersDao{
    /**
     * MIN gives the oldest stamp, so one stale row marks the table stale; it is null when the
     * table is empty.
     */
    @Query("SELECT MIN(lastUpdated) FROM filters")
    fun getLastUpdated(): Long?

    @Query("SELECT * FROM filters")
    fun getAll(): LiveData<Array<Filter>>

    /**
     * Insert the array into the database.
     *
     * @param filters the array of filters to be inserted.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insertAll(filters: Array<Filter>)

    /**
     * Delete and insert share one transaction, so an insert that aborts on a conflicting row also
     * rolls back the delete.
     */
    @Transaction
    fun replaceAll(filters: Array<Filter>) {
        deleteAll()
        insertAll(filters)
    }

    @Query("DELETE FROM filters")
    fun deleteAll()
}
