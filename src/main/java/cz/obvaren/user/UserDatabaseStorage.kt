/*
 * Bridges Account objects to the Room user table. A None account clears the stored user and a
 * Legacy account replaces it. Reads map the stored User back to an Account and fall back to None
 * when the table is empty.
 */
package cz.obvaren.user

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import cz.obvaren.user.model.Account
import cz.obvaren.user.model.Account.None
import cz.obvaren.user.model.User

class UserDatabaseStorage(val dao: UserDao) : UserStorage {

    /**
     * Built once, so every caller of getCurrentUserAsync shares the same mapped LiveData.
     */
    private val currentUserAsync: LiveData<Account> = dao.getCurrentUserAsync().map{ it?.toAccount() ?: None }

    override fun onUserChanged(user: Account) {
        when (user) {
            is None -> dao.purge()
            is Account.Legacy -> dao.setCurrentUser(User(user.id, user.name, user.photo, user.email, user.subscription))
            else -> {}
        }
    }

    override val currentUser: Account get() = dao.getCurrentUser()?.toAccount() ?: None
    override fun getCurrentUserAsync(): LiveData<Account> = currentUserAsync
}
