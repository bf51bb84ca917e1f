// Stand-in for Google Sign-In (a sign-in service, not rebuilt here). The sign-in Intent asks for
// the account chooser; no account service runs here, so the person's choice comes back as the
// result Intent that GoogleSignIn reads (a run or a test supplies it). Signing out forgets
// nothing more than the app already does.
package com.google.android.gms.auth.api.signin

import android.content.Intent
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class GoogleSignInClient internal constructor(val options: GoogleSignInOptions) {

    val signInIntent: Intent
        get() = Intent(GoogleSignIn.ACTION_SIGN_IN)

    fun signOut(): Task<Void> = Tasks.forResult(null)
}
