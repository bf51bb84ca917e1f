// Stand-in for Google Sign-In (a sign-in service, not rebuilt here): the signed-in account.
package com.google.android.gms.auth.api.signin

import android.net.Uri

class GoogleSignInAccount(
    val id: String?,
    val email: String?,
    val displayName: String?,
    val photoUrl: Uri?
)
