/*
 * Posts a subscription request through the API inside apiCall. For a legacy account only, it
 * stores the returned expiration on the user, saves the user through userStorage and then notifies
 * every callback. Other account types are left unchanged.
 */
package cz.obvaren.subs

import cz.obvaren.api.CoreApi
import cz.obvaren.arch.repository.BaseRepository
import cz.obvaren.subs.model.SubRequest
import cz.obvaren.user.UserManager
import cz.obvaren.user.model.Account
import java.util.Date

class SubscriptionRepository(val api: CoreApi,
                             private val userManager: UserManager) : BaseRepository() {

    suspend fun updateSubscription(body : SubRequest) = apiCall(null) {
        val subResponse = api.postSubscriptionAsync(body)
        // expiration is used as milliseconds since the epoch, which is what Date(Long) expects.
        val dateSubscription = Date(subResponse.expiration)
        // update user
        val user : Account = userManager.getUser()
        if (user is Account.Legacy) {
            user.subscription = dateSubscription
            userManager.userStorage.onUserChanged(user)
            // update all callbacks
            userManager.callbacks.forEach {
                it.afterUserUpdated(user)
            }
        }
    }
}
