// Stand-in for Google Sign-In (a sign-in service, not rebuilt here): the options the app asks for.
package com.google.android.gms.auth.api.signin

class GoogleSignInOptions private constructor(val email: Boolean, val profile: Boolean) {

    class Builder(private val options: GoogleSignInOptions) {
        private var email = options.email
        private var profile = options.profile

        fun requestEmail() = apply { email = true }

        fun requestProfile() = apply { profile = true }

        fun build() = GoogleSignInOptions(email, profile)
    }

    companion object {
        @JvmField
        val DEFAULT_SIGN_IN = GoogleSignInOptions(email = false, profile = false)
    }
}
