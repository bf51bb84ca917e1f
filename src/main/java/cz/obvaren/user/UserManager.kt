/*
 * Drives Google sign-in and sign-out, looks up the user's subscription through the repository, and
 * stores the resulting Account, notifying the callbacks around each change. A caller launches the
 * intent from getSignInIntent and hands the returned data to handleSignInResult. That method works
 * on the IO-backed userScope and reports through the returned IoJob. checkForSubscription and
 * invalidate refresh an already stored Legacy account, and only invalidate tells callbacks.
 */
package cz.obvaren.user

import cz.obvaren.debug
import android.content.Context
import android.content.Intent

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task

import cz.obvaren.arch.interceptor.CredentialsInterceptor
import cz.obvaren.arch.repository.IoJob
import cz.obvaren.io.IoProgress
import cz.obvaren.user.model.Account

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class UserManager(
    context: Context,
    private val userRepository: UserRepository,
    val userStorage: UserStorage,
    credentialsInterceptor: CredentialsInterceptor,
    userChangedCallback: UserChangedCallback?,
) {

    /**
     * Parent of every coroutine launched here; userScope runs them on Dispatchers.IO.
     */
    private val userJob: CompletableJob = Job()
    private val userScope = CoroutineScope(Dispatchers.IO + userJob)
    /**
     * The interceptor always comes first, so it hears each sign-in, update and sign-out before the
     * optional callback and any added through addCallback.
     */
    val callbacks: ArrayList<UserChangedCallback> = arrayListOf<UserChangedCallback>(credentialsInterceptor).apply {
        userChangedCallback?.let { add(it) }
    }

    private val googleClient: GoogleSignInClient

    init {
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestProfile()
            .build()

        googleClient = GoogleSignIn.getClient(context, gso)
    }

    fun addCallback(callback: UserChangedCallback) {
        callbacks.add(callback)
    }

    fun getCurrentUser(): LiveData<Account> = userStorage.getCurrentUserAsync()

    /**
     * Each read builds a new MediatorLiveData. Its value starts null, so the first account always
     * sets it. After that only a change of isSubscribed is emitted; for example, a new name with
     * the flag still true emits nothing.
     */
    val hasSubscription: LiveData<Boolean> get() = MediatorLiveData<Boolean>().apply {
        addSource(getCurrentUser()) { account ->
            if (this.value != account.isSubscribed) {
                this.value = account.isSubscribed
            }
        }
    }

    fun getSignInIntent(): Intent = googleClient.signInIntent

    /**
     * The observed user where the app watches it, else the stored one (as on a background thread).
     */
    fun getUser(): Account = userStorage.getCurrentUserAsync().value ?: userStorage.currentUser

    fun handleSignInResult(data: Intent): IoJob {
        // The task is taken from the intent on the caller's thread. Its result is read inside the
        // coroutine, where getResult throws ApiException for a failed sign-in.
        val task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data)

        val signIn = MutableLiveData<IoProgress>()
        val signInJob = userScope.launch {
            try {
                val account = task.getResult(ApiException::class.java)
                if (account == null) {
                    signIn.postValue(IoProgress.Error())
                    return@launch
                }
                val user = Account.Legacy(
                    account.id!!,
                    account.displayName,
                    account.photoUrl?.toString(),
                    account.email!!,
                    null,
                )

                // Callbacks are told before the subscription lookup runs, and the user is stored
                // only once it returns Done.
                callbacks.forEach { it.beforeUserSignedIn(user) }
                val subscription = userRepository.fillSubscription(user)
                when (subscription) {
                    is IoProgress.Done -> {
                        userStorage.onUserChanged(user)
                        callbacks.forEach { it.afterUserSignedIn(user) }
                    }
                    is IoProgress.Error -> {
                        // Subscription lookup failed, so the Google sign-in is rolled back.
                        userScope.launch {
                            googleClient.signOut()
                            userStorage.onUserChanged(Account.None)
                            callbacks.forEach { it.afterUserSignedOut() }
                        }
                    }
                    else -> {}
                }
                // Every lookup result is posted, whatever its kind; on Error, observers may see it
                // while the sign-out coroutine is still running.
                signIn.postValue(subscription)
            } catch (error: ApiException) {
                debug("SignIn error code -> ${error.statusCode}")
                signIn.postValue(IoProgress.Error())
            }
        }

        return IoJob(signInJob, signIn)
    }

    suspend fun checkForSubscription() {
        val user = userStorage.currentUser
        // Unlike invalidate, this reads the stored user rather than the observed one and notifies
        // no callbacks.
        if (user !is Account.Legacy) return

        val response = userRepository.fillSubscription(user)
        if (response is IoProgress.Done) userStorage.onUserChanged(user)
    }

    suspend fun invalidate() {
        // Only Legacy accounts are refreshed, and a failed lookup changes nothing.
        val user = getUser()
        if (user !is Account.Legacy) return

        when (userRepository.fillSubscription(user)) {
            is IoProgress.Done -> {
                userStorage.onUserChanged(user)
                callbacks.forEach { it.afterUserUpdated(user) }
            }
            else -> {}
        }
    }

    fun isUserLogged(): Boolean {
        // Only the observed value is read, so a null value counts as not signed in.
        val value = userStorage.getCurrentUserAsync().value
        return value != null &&
                value != Account.None
    }

    fun signOut(): Job {
        // Google is signed out before the stored user is cleared and callbacks run; the returned
        // Job lets a caller wait for all three.
        return userScope.launch {
            googleClient.signOut()
            userStorage.onUserChanged(Account.None)
            callbacks.forEach { it.afterUserSignedOut() }
        }
    }
}
