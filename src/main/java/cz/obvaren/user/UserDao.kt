/*
 * Room access to a user table that holds the current user as a single row. Reads take the first
 * row, and replacing the user deletes every row before inserting in one transaction.
 */
package cz.obvaren.user

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import cz.obvaren.user.model.User

@Dao
interface UserDao {

    @Query("SELECT * FROM user LIMIT 1")
    fun getCurrentUser(): User?

    @Query("SELECT * FROM user LIMIT 1")
    fun getCurrentUserAsync(): LiveData<User?>

    @Query("DELETE FROM user")
    fun purge()

    /**
     * ABORT makes an insert with an existing id fail, so setCurrentUser purges before inserting.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insertUser(user: User)

    @Transaction
    fun setCurrentUser(user: User) {
        purge()
        insertUser(user)
    }
}
