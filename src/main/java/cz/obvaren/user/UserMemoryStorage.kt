/*
 * Holds the current account only in memory, in one LiveData that starts as Account.None.
 */
package cz.obvaren.user

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import cz.obvaren.user.model.Account

class UserMemoryStorage: UserStorage {

    private val cache = MutableLiveData<Account>().apply {
        value = Account.None
    }

    override val currentUser: Account
        get() = cache.value ?: Account.None

    override fun getCurrentUserAsync(): LiveData<Account> = cache

    /**
     * postValue sets the value later on the main thread, so currentUser can briefly return the
     * previous account.
     */
    override fun onUserChanged(user: Account) {
        cache.postValue(user)
    }

}
