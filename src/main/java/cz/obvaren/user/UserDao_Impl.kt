/*
 * Implements UserDao on a RoomDatabase by binding SQL statements directly. An insertion adapter
 * writes the five User columns, a shared prepared statement clears the table, and two readers map
 * the first row back to a User. Blocking calls assert they are not inside a suspending
 * transaction, and each write runs in its own transaction, which nests inside the outer one in
 * setCurrentUser. The LiveData reader runs its query again whenever the invalidation tracker
 * reports a change to the user table.
 */
package cz.obvaren.user

import androidx.room.util.CursorUtil
import android.database.Cursor
import androidx.lifecycle.LiveData
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.DBUtil
import androidx.sqlite.db.SupportSQLiteStatement
import cz.obvaren.db.converters.DateConverter
import cz.obvaren.user.model.User
import java.util.Date
import java.util.concurrent.Callable

class UserDao_Impl(
  __db: RoomDatabase
) : UserDao {
  val __db: RoomDatabase

  /**
   * Converts the subscription Date to and from the Long that is stored in SQLite.
   */
  val __dateConverter: DateConverter

  /**
   * Holds the compiled INSERT statement and reuses it on every insertUser call.
   */
  val __insertionAdapterOfUser: EntityInsertionAdapter<User>

  val __preparedStmtOfPurge: SharedSQLiteStatement

  init {
	this.__db = __db
	this.__dateConverter = DateConverter()
	this.__insertionAdapterOfUser = object : EntityInsertionAdapter<User>(__db) {
	  public override fun createQuery(): String {
		// The column order here fixes the bind indexes 1 to 5 used in bind below.
		return "INSERT OR ABORT INTO `user`(`id`,`name`,`photo`,`email`,`subscription`) VALUES (?,?,?,?,?)"
	  }

	  // Each nullable field binds SQL NULL when it is null, because bindString takes a non-null
	  // string.
	  public override fun bind(statement: SupportSQLiteStatement, value: User) {
		if (value.id == null) {
		  statement.bindNull(1)
		} else {
		  statement.bindString(1, value.id)
		}
		if (value.name == null) {
		  statement.bindNull(2)
		} else {
		  statement.bindString(2, value.name)
		}
		if (value.photo == null) {
		  statement.bindNull(3)
		} else {
		  statement.bindString(3, value.photo)
		}
		if (value.email == null) {
		  statement.bindNull(4)
		} else {
		  statement.bindString(4, value.email)
		}
		val _tmp: Long?
		_tmp = __dateConverter.dateToLong(value.subscription)
		if (_tmp == null) {
		  statement.bindNull(5)
		} else {
		  statement.bindLong(5, _tmp)
		}
	  }
	}
	this.__preparedStmtOfPurge = object : SharedSQLiteStatement(__db) {
	  public override fun createQuery(): String {
		val _query: String
		_query = "DELETE FROM user"
		return _query
	  }
	}
  }

  public override fun getCurrentUser(): User? {
	val _sql: String = "SELECT * FROM user LIMIT 1"
	// acquire takes the SQL and its argument count, which is zero here. The query is released in
	// finally so the pooled object goes back to the pool.
	val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
	// Throws if called inside a suspending transaction, where a blocking query is not allowed.
	__db.assertNotSuspendingTransaction()
	val _cursor: Cursor = DBUtil.query(__db, _statement, false)
	try {
	  // Columns are located by name, so a missing column throws instead of reading the wrong
	  // field.
	  val _cursorIndexOfId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "id")
	  val _cursorIndexOfName: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "name")
	  val _cursorIndexOfPhoto: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "photo")
	  val _cursorIndexOfEmail: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "email")
	  val _cursorIndexOfSubscription: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "subscription")
	  val _result: User?
	  if (_cursor.moveToFirst()) {
		val _tmpId: String?
		if (_cursor.isNull(_cursorIndexOfId)) {
		  _tmpId = null
		} else {
		  _tmpId = _cursor.getString(_cursorIndexOfId)
		}
		val _tmpName: String?
		if (_cursor.isNull(_cursorIndexOfName)) {
		  _tmpName = null
		} else {
		  _tmpName = _cursor.getString(_cursorIndexOfName)
		}
		val _tmpPhoto: String?
		if (_cursor.isNull(_cursorIndexOfPhoto)) {
		  _tmpPhoto = null
		} else {
		  _tmpPhoto = _cursor.getString(_cursorIndexOfPhoto)
		}
		val _tmpEmail: String?
		if (_cursor.isNull(_cursorIndexOfEmail)) {
		  _tmpEmail = null
		} else {
		  _tmpEmail = _cursor.getString(_cursorIndexOfEmail)
		}
		val _tmp: Long?
		if (_cursor.isNull(_cursorIndexOfSubscription)) {
		  _tmp = null
		} else {
		  _tmp = _cursor.getLong(_cursorIndexOfSubscription)
		}
		val _tmpSubscription: Date?
		_tmpSubscription = __dateConverter.dateFromLong(_tmp)
		// id and email are asserted non-null, so a row with either column NULL throws
		// NullPointerException here.
		_result = User(_tmpId!!,_tmpName,_tmpPhoto,_tmpEmail!!,_tmpSubscription)
	  } else {
		_result = null
	  }
	  return _result
	} finally {
	  _cursor.close()
	  _statement.release()
	}
  }

  public override fun getCurrentUserAsync(): LiveData<User?> {
	val _sql: String = "SELECT * FROM user LIMIT 1"
	val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
	// While the LiveData is observed, call runs again on each change to the user table. false
	// means the query is not wrapped in its own transaction.
	return __db.getInvalidationTracker().createLiveData(arrayOf("user"), false, object : Callable<User?> {
	  public override fun call(): User? {
		val _cursor: Cursor = DBUtil.query(__db, _statement, false)
		try {
		  val _cursorIndexOfId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "id")
		  val _cursorIndexOfName: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "name")
		  val _cursorIndexOfPhoto: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "photo")
		  val _cursorIndexOfEmail: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "email")
		  val _cursorIndexOfSubscription: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "subscription")
		  val _result: User?
		  if (_cursor.moveToFirst()) {
			val _tmpId: String?
			if (_cursor.isNull(_cursorIndexOfId)) {
			  _tmpId = null
			} else {
			  _tmpId = _cursor.getString(_cursorIndexOfId)
			}
			val _tmpName: String?
			if (_cursor.isNull(_cursorIndexOfName)) {
			  _tmpName = null
			} else {
			  _tmpName = _cursor.getString(_cursorIndexOfName)
			}
			val _tmpPhoto: String?
			if (_cursor.isNull(_cursorIndexOfPhoto)) {
			  _tmpPhoto = null
			} else {
			  _tmpPhoto = _cursor.getString(_cursorIndexOfPhoto)
			}
			val _tmpEmail: String?
			if (_cursor.isNull(_cursorIndexOfEmail)) {
			  _tmpEmail = null
			} else {
			  _tmpEmail = _cursor.getString(_cursorIndexOfEmail)
			}
			val _tmp: Long?
			if (_cursor.isNull(_cursorIndexOfSubscription)) {
			  _tmp = null
			} else {
			  _tmp = _cursor.getLong(_cursorIndexOfSubscription)
			}
			val _tmpSubscription: Date?
			_tmpSubscription = __dateConverter.dateFromLong(_tmp)
			_result = User(_tmpId!!,_tmpName,_tmpPhoto,_tmpEmail!!,_tmpSubscription)
		  } else {
			_result = null
		  }
		  return _result
		} finally {
		  _cursor.close()
		}
	  }

	  // Every run of call reuses the same statement. It is therefore released only when this
	  // callable is garbage collected, not after each query.
	  protected fun finalize() {
		_statement.release()
	  }
	})
  }

  public override fun insertUser(user: User) {
	__db.assertNotSuspendingTransaction()
	// Inside setCurrentUser this transaction nests within the outer one, so the insert commits
	// only when the outer transaction does.
	__db.beginTransaction()
	try {
	  __insertionAdapterOfUser.insert(user)
	  __db.setTransactionSuccessful()
	} finally {
	  __db.endTransaction()
	}
  }

  public override fun purge() {
	__db.assertNotSuspendingTransaction()
	// The shared statement is acquired before the transaction and handed back in finally so the
	// next purge can reuse it.
	val _stmt: SupportSQLiteStatement = __preparedStmtOfPurge.acquire()
	__db.beginTransaction()
	try {
	  _stmt.executeUpdateDelete()
	  __db.setTransactionSuccessful()
	} finally {
	  __db.endTransaction()
	  __preparedStmtOfPurge.release(_stmt)
	}
  }

  /**
   * Purge and insert share one transaction. If the insert throws, endTransaction runs without
   * setTransactionSuccessful, and the delete is rolled back too.
   */
  public override fun setCurrentUser(user: User) {
	__db.beginTransaction()
	try {
	  purge()
	  insertUser(user)
	  __db.setTransactionSuccessful()
	} finally {
	  __db.endTransaction()
	}
  }
}
