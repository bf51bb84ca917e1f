package cz.obvaren.push

import com.onesignal.OneSignal

import cz.obvaren.user.UserChangedCallback
import cz.obvaren.user.model.Account

import java.util.regex.Pattern

class OneSignalUserCallback : UserChangedCallback {

    override fun beforeUserSignedIn(account: Account.Legacy) {
    }

    override fun afterUserSignedIn(account: Account.Legacy) {
        // sets email in one signal
        val email = account.email

        // The whole email step is skipped without privacy consent, but the external user id below
        // is still set.
        if (!OneSignal.shouldLogUserPrivacyConsentErrorMessageForMethodName("setEmail()")) {
            val emailPattern = Pattern.compile("^[a-zA-Z0-9.!#\$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))\$")
            // A null or malformed email is only logged and nothing is thrown, so sign-in continues
            // and the external id is still set.
            if (email == null || !emailPattern.matcher(email).matches()) {
                OneSignal.Log(OneSignal.LOG_LEVEL.ERROR, "Email is invalid", null)
            } else {

                // No auth code passed in
                if (OneSignal.remoteParams != null && OneSignal.remoteParams!!.useEmailAuth) {
                    // No auth token exists here, so when the dashboard requires email auth the
                    // email is never registered.
                    OneSignal.Log(
                        OneSignal.LOG_LEVEL.ERROR,
                        "Email authentication (auth token) is set to REQUIRED for this application. Please provide an auth token from your backend server or change the setting in the OneSignal dashboard.",
                        null
                    )
                } else {
                    val runnable = SetEmailRunnable(email, null)
                    // Before OneSignal is initialised, the work is queued to run later; otherwise
                    // it runs at once on the calling thread.
                    if (OneSignal.appContext == null || OneSignal.shouldRunTaskThroughQueue()) {
                        OneSignal.Log(
                            OneSignal.LOG_LEVEL.ERROR,
                            "You should initialize OneSignal before calling setEmail! Moving this operation to a pending task queue.",
                            null
                        )
                        OneSignal.addTaskToQueue(OneSignal.PendingTaskRunnable(runnable))
                    } else {
                        runnable.run()
                    }
                }
            }
        }

        // sets external user id in one signal
        OneSignal.setExternalUserId(account.id)
    }

    override fun afterUserUpdated(account: Account.Legacy) {
    }

    override fun afterUserSignedOut() {
        // logouts email of one signal
        if (!OneSignal.shouldLogUserPrivacyConsentErrorMessageForMethodName("logoutEmail()")) {
            // With no email id stored there is nothing to log out, so this only logs.
            if (OneSignal.getEmailId() == null) {
                OneSignal.Log(
                    OneSignal.LOG_LEVEL.ERROR,
                    "logoutEmail not valid as email was not set or already logged out!",
                    null
                )
            } else {
                val runnable = LogoutEmailRunnable()
                if (OneSignal.appContext == null || OneSignal.shouldRunTaskThroughQueue()) {
                    OneSignal.Log(
                        OneSignal.LOG_LEVEL.ERROR,
                        "You should initialize OneSignal before calling logoutEmail! Moving this operation to a pending task queue.",
                        null
                    )
                    OneSignal.addTaskToQueue(OneSignal.PendingTaskRunnable(runnable))
                } else {
                    runnable.run()
                }
            }
        }

        // removes external user id from one signal
        if (!OneSignal.shouldLogUserPrivacyConsentErrorMessageForMethodName("removeExternalUserId()")) {
            // This runs on its own consent check, whether or not the email logout above ran.
            OneSignal.setExternalUserId("")
        }
    }
}
