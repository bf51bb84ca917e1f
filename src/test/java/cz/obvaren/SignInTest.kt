/*
 * Covers Google sign-in, the user sheet, sign-out and the credentials sent with API calls. signIn
 * taps the avatar, checks that a GoogleSignIn intent was started for a result, and hands the given
 * result straight to MainFragment. Other tests check the avatar letter, the subscription end in
 * UserFragment and a failed sign-in. They also check the Authorization header from
 * CredentialsInterceptor and Account.isSubscribed against the end date. authorization runs the
 * interceptor on a dynamic-proxy chain that records the request it proceeds with.
 */
package cz.obvaren

import android.app.Activity
import android.content.Intent
import android.widget.ImageButton
import android.widget.TextView
import com.google.android.gms.auth.api.signin.GoogleSignIn
import cz.obvaren.api.CoreApi
import cz.obvaren.arch.interceptor.CredentialsInterceptor
import cz.obvaren.ui.MainActivity
import cz.obvaren.ui.MainFragment
import cz.obvaren.ui.user.UserFragment
import cz.obvaren.user.UserManager
import cz.obvaren.user.model.Account
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import java.security.MessageDigest
import java.util.Base64
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class SignInTest {

    @After
    fun stop() = TestApp.reset()

    /** Taps the avatar and answers the sign-in with the given result. */
    private fun signIn(main: MainActivity, result: Intent) {
        main.findViewById<ImageButton>(R.id.user).performClick()
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, request.intent.action)
        // the account chooser's answer comes back to the screen that asked (request code 1)
        main.supportFragmentManager.fragments.first { it is MainFragment }.onActivityResult(1, Activity.RESULT_OK, result)
    }

    @Test
    fun signInCreatesTheUserShowsTheSheetAndSignsOut() {
        val main = TestApp.startMain()
        signIn(main, TestApp.account("google-new", "Nela Nová"))
        val userManager = TestApp.get<UserManager>()
        // The avatar shows the first letter of the account's name, and the server then returns a
        // user carrying the full name.
        assertTrue(TestApp.waitFor { main.findViewById<TextView>(R.id.userText).text == "N" })
        assertEquals("Nela Nová", TestApp.background { runBlocking { TestApp.get<CoreApi>().getUserAsync() } }!!.name)

        main.findViewById<TextView>(R.id.userText).performClick()
        // UserFragment is looked for one level down, among the children of the top-level
        // fragments.
        assertTrue(TestApp.waitFor { main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.any { it is UserFragment && it.view != null } })
        val sheet = main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.first { it is UserFragment }
        assertTrue(TestApp.waitFor { TestApp.texts(sheet.requireView()).containsAll(listOf("Nela Nová", "Bez předplatného")) })

        TestApp.click(sheet.requireView().findViewById(R.id.logout))
        assertTrue(TestApp.waitFor { userManager.getCurrentUser().value == Account.None })
        // signed out, the requests carry no credentials: the server knows no user for them
        assertTrue(TestApp.background { runCatching { runBlocking { TestApp.get<CoreApi>().getUserAsync() } } }.exceptionOrNull() is retrofit2.HttpException)
    }

    @Test
    fun anAccountWithAnEmptyNameShowsTheLetterOfItsEmail() {
        val main = TestApp.startMain()
        signIn(main, TestApp.account("google-empty", ""))
        // G is expected from the account's email, since the empty name offers no letter.
        assertTrue(TestApp.waitFor { main.findViewById<TextView>(R.id.userText).text == "G" })
    }

    @Test
    fun subscriberSeesTheEndOfTheSubscription() {
        val main = TestApp.startMain()
        TestApp.signIn(main, "google-subscriber", "Karel Předplatitel")
        assertTrue(TestApp.get<UserManager>().getUser().isSubscribed)
        main.findViewById<TextView>(R.id.userText).performClick()
        assertTrue(TestApp.waitFor {
            main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<UserFragment>()
                .any { f -> f.view?.let { v -> TestApp.texts(v).any { it.startsWith("Předplatné do") } } == true }
        })
    }

    @Test
    fun failedSignInLeavesTheUserSignedOut() {
        val main = TestApp.startMain()
        signIn(main, Intent().putExtra(GoogleSignIn.EXTRA_ERROR, 7))
        // No condition is awaited; the never-true wait only gives the error result time to be
        // handled before the check.
        TestApp.waitFor(1_500) { false }
        assertFalse(TestApp.get<UserManager>().isUserLogged())
    }

    @Test
    fun credentialsAreTheHashOfTheAccountId() {
        TestApp.useServer()
        TestApp.startGraph()
        val interceptor = TestApp.get<CredentialsInterceptor>()
        // Joining the status repository's last job first means that work has ended before the
        // interceptor's state changes.
        TestApp.background { runBlocking { TestApp.get<cz.obvaren.status.StatusRepository>().lastJob!!.job.join() } }
        interceptor.beforeUserSignedIn(Account.Legacy("abc", null, null, "a@b.example", null))
        // This is SHA-256 of the id abc as 64 lowercase hex digits. The expected header is Basic
        // with base64 of that hash plus a colon, so the password part is empty.
        val hash = MessageDigest.getInstance("SHA-256").digest("abc".toByteArray()).joinToString("") { "%02x".format(it) }
        assertEquals("Basic " + Base64.getEncoder().encodeToString("$hash:".toByteArray()), authorization(interceptor))
        interceptor.afterUserSignedOut()
        assertNull(authorization(interceptor))
    }

    /** The Authorization header the interceptor puts on a request. */
    private fun authorization(interceptor: Interceptor): String? {
        var sent: Request? = null
        // The proxy answers request with a fixed local request. It answers proceed by keeping the
        // request and returning an empty 200 response. Any other Chain method throws, so the
        // interceptor may use only these two.
        val chain = java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Interceptor.Chain::class.java)) { _, method, args ->
            when (method.name) {
                "request" -> Request.Builder().url("http://127.0.0.1/").build()
                "proceed" -> (args[0] as Request).also { sent = it }.let {
                    okhttp3.Response.Builder().request(it).protocol(okhttp3.Protocol.HTTP_1_1).code(200).message("OK").build()
                }
                else -> throw UnsupportedOperationException(method.name)
            }
        } as Interceptor.Chain
        interceptor.intercept(chain)
        // sent is set by proceed, and it stays null only if the interceptor never proceeds, in
        // which case the !! throws.
        return sent!!.header("Authorization")
    }

    @Test
    fun subscribedOnlyUntilTheEndDate() {
        fun account(end: Date?) = Account.Legacy("x", null, null, "x@y.example", end)
        // One minute either side of now separates an end date just ahead from one just passed. A
        // null end date and Account.None both count as unsubscribed.
        assertTrue(account(Date(System.currentTimeMillis() + 60_000)).isSubscribed)
        assertFalse(account(Date(System.currentTimeMillis() - 60_000)).isSubscribed)
        assertFalse(account(null).isSubscribed)
        assertFalse(Account.None.isSubscribed)
    }
}
