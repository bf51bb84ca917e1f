/*
 * Exercises SubscriptionHelper and the redeem screen for a signed-in user. signIn starts
 * MainActivity and signs in through TestApp, and each test then follows a purchase's progress
 * LiveData or the UI. A buy left to the billing client ends in an Error and leaves the user
 * unsubscribed. A purchase delivered through onPurchasesUpdated ends Done, with a subscription end
 * more than 29 days ahead. On the redeem screen, a code is refused when empty or invalid and then
 * applied.
 */
package cz.obvaren

import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.textfield.TextInputLayout
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import cz.obvaren.io.IoProgress
import cz.obvaren.subs.SubscriptionHelper
import cz.obvaren.ui.user.UserFragment
import cz.obvaren.user.UserManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class RedeemTest {

    @After
    fun stop() = TestApp.reset()

    private fun signIn(id: String, name: String) = TestApp.startMain().also { TestApp.signIn(it, id, name) }

    @Test
    fun buyingEndsUnpaidWithTheStoreStandIn() {
        val main = signIn("google-buyer", "Bára")
        val purchase = TestApp.get<SubscriptionHelper>().onBuy(main, "monthly")
        assertTrue(TestApp.waitFor { purchase.progress.value is IoProgress.Error })
        assertFalse(TestApp.get<UserManager>().getUser().isSubscribed)
    }

    @Test
    fun aPaidPurchaseReachesTheServerAndIsAcknowledged() {
        val main = signIn("google-payer", "Petra")
        val helper = TestApp.get<SubscriptionHelper>()
        val purchase = helper.onBuy(main, "monthly")
        // test only: the store answers paid
        helper.onPurchasesUpdated(BillingResult.of(BillingClient.BillingResponseCode.OK), mutableListOf(
            Purchase("""{"productId":"monthly","purchaseToken":"token-1","orderId":"order-1","autoRenewing":true,"purchaseState":0}""", "")))
        // The Purchase handed to onPurchasesUpdated is built from JSON with an empty signature,
        // and progress reaching Done means the helper accepted and completed it.
        assertTrue(TestApp.waitFor { purchase.progress.value == IoProgress.Done })
        val until = TestApp.background { TestApp.get<UserManager>().getUser() }.subscription!!
        // 29L * 24 * 60 * 60 * 1000 is 2,505,600,000 ms; the Long suffix keeps the product from
        // overflowing Int, whose maximum is 2,147,483,647.
        assertTrue(until.time > System.currentTimeMillis() + 29L * 24 * 60 * 60 * 1000)
    }

    @Test
    fun redeemingACodeGivesTheSubscription() {
        val main = signIn("google-redeem", "Radka")

        main.findViewById<TextView>(R.id.userText).performClick()
        // Collects fragments three levels deep: each top fragment, its children and their
        // children. The subscription and redeem screens are searched there because they may sit
        // below the activity's own manager.
        fun all(): List<Fragment> = main.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments.flatMap { c -> listOf(c) + c.childFragmentManager.fragments } }
        assertTrue(TestApp.waitFor { all().any { it.javaClass.simpleName == "SubscriptionFragment" && it.view != null } })
        TestApp.click(all().first { it.javaClass.simpleName == "SubscriptionFragment" }.requireView().findViewById(R.id.redeem))
        assertTrue(TestApp.waitFor { all().any { it.javaClass.simpleName == "RedeemFragment" && it.view != null } })
        val redeem = all().first { it.javaClass.simpleName == "RedeemFragment" }.requireView()
        val input = redeem.findViewById<EditText>(R.id.input)
        val error = { redeem.findViewById<TextInputLayout>(R.id.inputLayout).error?.toString() }

        redeem.findViewById<android.view.View>(R.id.send).performClick()
        // The empty field is refused at once, so this check runs without waiting.
        assertEquals("Zadejte kód", error())

        input.setText("NEPLATNY")
        redeem.findViewById<android.view.View>(R.id.send).performClick()
        assertTrue(TestApp.waitFor { error() == "Neplatný kód" })

        input.setText("ZIMA30")
        redeem.findViewById<android.view.View>(R.id.send).performClick()
        assertTrue(TestApp.waitFor { ShadowToast.getTextOfLatestToast() == "Kód byl uplatněn" })
        // The user is read off the main thread and polled until the applied code shows as a
        // subscription.
        assertTrue(TestApp.waitFor { TestApp.background { TestApp.get<UserManager>().getUser() }.isSubscribed })
    }
}
