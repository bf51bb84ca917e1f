package cz.obvaren.push

import com.onesignal.OneSignal

import cz.obvaren.user.UserChangedCallback
import cz.obvaren.user.model.Account


class OneSignalUserCallback : UserChangedCallback {

    override fun beforeUserSignedIn(account: Account.Legacy) {
    }

    override fun afterUserSignedIn(account: Account.Legacy) {
        // sets email in one signal; the library checks the email, the privacy consent and the
        // email auth setting, and queues the call until it is initialised
        OneSignal.setEmail(account.email)

        // sets external user id in one signal
        OneSignal.setExternalUserId(account.id)
    }

    override fun afterUserUpdated(account: Account.Legacy) {
    }

    override fun afterUserSignedOut() {
        // logouts email of one signal; without an email set the library only logs
        OneSignal.logoutEmail()

        // removes external user id from one signal
        OneSignal.removeExternalUserId()
    }
}
