/*
 * Reads the server user's subscription date into a legacy account and, when that read reports
 * error code 1, creates the user on the server from the account's id, name, subscription and email
 * instead.
 */
package cz.obvaren.user

import cz.obvaren.api.CoreApi
import cz.obvaren.arch.repository.BaseRepository
import cz.obvaren.io.IoProgress
import cz.obvaren.user.model.Account
import cz.obvaren.user.model.ServerUser

class UserRepository(val api: CoreApi) : BaseRepository() {

    suspend fun fillSubscription(account: Account.Legacy): IoProgress {
        val progress = apiCall(null) {
            val user = api.getUserAsync()
            // A missing user object clears the stored subscription to null rather than leaving the
            // old date.
            account.subscription = user?.subscription
        }

        // Error code 1: the user does not exist on the server yet, so create it
        if (progress is IoProgress.Error && progress.errorCode == 1) {
            return apiCall(null) {
                val user = ServerUser(
                    id = account.id,
                    name = account.name,
                    subscription = account.subscription,
                    email = account.email
                )
                api.createUserAsync(user)
            }
        }

        return progress
    }
}
