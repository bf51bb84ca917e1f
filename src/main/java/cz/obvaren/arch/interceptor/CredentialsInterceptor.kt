/*
 * OkHttp interceptor that adds a Basic Authorization header built from a legacy account, and sends
 * requests unchanged when there is none. On the first request the hash is read lazily from
 * storage. After that, the sign-in and sign-out callbacks keep it current, all through
 * onUserLoaded under the object lock.
 */
package cz.obvaren.arch.interceptor

import android.util.Base64

import cz.obvaren.debug
import cz.obvaren.user.UserChangedCallback
import cz.obvaren.user.UserStorage
import cz.obvaren.user.model.Account

import okhttp3.Interceptor
import okhttp3.Response

import java.security.MessageDigest

class CredentialsInterceptor(private val storage: UserStorage) : Interceptor, UserChangedCallback {

    /**
     * Read without the lock in intercept, so writes from callback threads must be visible there.
     */
    @Volatile
    private var authHash: String? = null
    private var userLoaded = false

    override fun intercept(chain: Interceptor.Chain): Response {
        // The stored user is read once, on the first request; callbacks keep the hash current
        // afterwards.
        // Locked, so a sign-in callback can't be overwritten by a stale read from the storage.
        synchronized(this) {
            if (!userLoaded) {
                onUserLoaded(storage.currentUser)
            }
        }
        // While no hash is set, the request goes out unchanged.
        return authHash?.let { hash ->
            val original = chain.request()
            val request = original.newBuilder()
                .addHeader("Authorization", "Basic $hash")
                .build()
            chain.proceed(request)
        } ?: chain.proceed(chain.request())
    }

    @Synchronized
    private fun onUserLoaded(account: Account?) {
        // A null or non-Legacy account clears the hash. For a Legacy account, the SHA-256 digest
        // of the id becomes a 64-character lowercase hex user name with an empty password, which
        // is then Base64 encoded.
        authHash = (account as? Account.Legacy)
            ?.let { user ->
                val userHash = MessageDigest.getInstance("SHA-256")
                    .digest(user.id.toByteArray())
                    .fold("") { str, it -> str + "%02x".format(it) }
                Base64.encodeToString("$userHash:".toByteArray(), Base64.NO_WRAP)
            }
        userLoaded = true
        debug("New user hash loaded")
    }

    override fun beforeUserSignedIn(account: Account.Legacy) {
        onUserLoaded(account)
    }

    override fun afterUserUpdated(account: Account.Legacy) { }

    override fun afterUserSignedIn(account: Account.Legacy) { }

    override fun afterUserSignedOut() {
        onUserLoaded(null)
    }
}
