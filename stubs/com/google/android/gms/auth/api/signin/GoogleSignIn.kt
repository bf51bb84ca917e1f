// Stand-in for Google Sign-In (a sign-in service, not rebuilt here). The result Intent of the
// sign-in carries the chosen account as extras: EXTRA_ID, EXTRA_EMAIL, EXTRA_NAME, EXTRA_PHOTO;
// or EXTRA_ERROR with the status code of a failed sign-in. A result without an account is a
// cancelled sign-in.
package com.google.android.gms.auth.api.signin

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object GoogleSignIn {

    const val ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN"
    const val EXTRA_ID = "id"
    const val EXTRA_EMAIL = "email"
    const val EXTRA_NAME = "name"
    const val EXTRA_PHOTO = "photo"
    const val EXTRA_ERROR = "error"

    /**
     * The sign-in status code of a cancelled sign-in.
     */
    const val SIGN_IN_CANCELLED = 12501

    @JvmStatic
    fun getClient(context: Context, options: GoogleSignInOptions) = GoogleSignInClient(options)

    @JvmStatic
    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> {
        val error = data?.getIntExtra(EXTRA_ERROR, CommonStatusCodes.SUCCESS) ?: SIGN_IN_CANCELLED
        val id = data?.getStringExtra(EXTRA_ID)
        if (error != CommonStatusCodes.SUCCESS || id == null) {
            val code = if (error != CommonStatusCodes.SUCCESS) error else SIGN_IN_CANCELLED
            return Tasks.forException(ApiException(Status(code)))
        }
        return Tasks.forResult(
            GoogleSignInAccount(
                id,
                data.getStringExtra(EXTRA_EMAIL),
                data.getStringExtra(EXTRA_NAME),
                data.getStringExtra(EXTRA_PHOTO)?.let { Uri.parse(it) }
            )
        )
    }
}
