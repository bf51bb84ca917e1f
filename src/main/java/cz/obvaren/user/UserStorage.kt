/*
 * Contract for reading the current account, observing it as LiveData and passing on changes.
 */
package cz.obvaren.user

import androidx.lifecycle.LiveData

import cz.obvaren.user.model.Account

interface UserStorage {
    val currentUser: Account
    fun getCurrentUserAsync(): LiveData<Account>
    fun onUserChanged(user: Account)
}
