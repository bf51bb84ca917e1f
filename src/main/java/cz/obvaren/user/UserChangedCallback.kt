/*
 * Hooks called around sign-in, account updates and sign-out, each receiving the legacy account.
 */
package cz.obvaren.user

import cz.obvaren.user.model.Account

interface UserChangedCallback {
    fun beforeUserSignedIn(account: Account.Legacy)
    fun afterUserSignedIn(account: Account.Legacy)
    fun afterUserUpdated(account: Account.Legacy)
    fun afterUserSignedOut()
}
