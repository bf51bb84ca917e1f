package cz.obvaren.heureka

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import cz.obvaren.heureka.model.HeurekaImpl

@Dao
interface HeurekaDao {

    /**
     * Inserts, or updates where the row exists; the generated class runs both in one transaction.
     */
    fun createOrUpdate(heureka: Heureka)

    fun replaceAll(list: List<Heureka>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(model: HeurekaImpl): Long

    @Update
    fun update(model: HeurekaImpl)

    @Delete
    fun delete(model: HeurekaImpl)

    @Query("DELETE FROM heureka")
    fun deleteAll()

    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun saveAll(articles: List<HeurekaImpl>)

    @Query("SELECT * FROM heureka")
    fun getAll(): List<HeurekaImpl>

    @Query("SELECT * FROM heureka")
    fun getAllAsync(): LiveData<List<HeurekaImpl>>

    /**
     * The oldest download time of the stored items, 0 when there are none.
     */
    @Query("SELECT MIN(downloaded) FROM heureka")
    fun getUpdatedTime(): Long
}
