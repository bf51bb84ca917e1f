/*
 * Implements UserChangedCallback so that sign-in, update and sign-out events are received and
 * ignored.
 */
package cz.obvaren.article.instant.storage

import cz.obvaren.user.UserChangedCallback
import cz.obvaren.user.model.Account

class DummyUserChangedCallback : UserChangedCallback {

    override fun beforeUserSignedIn(account: Account.Legacy) {
    }

    override fun afterUserSignedIn(account: Account.Legacy) {
    }

    override fun afterUserUpdated(account: Account.Legacy) {
    }

    override fun afterUserSignedOut() {
    }
}
