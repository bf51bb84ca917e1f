/*
 * Drives PushMessageService directly with JSON payloads and reads the posted notifications from
 * the shadow NotificationManager. push builds the service and wraps the body and a
 * google.sent_time in OneSignal's received-result types. It then calls the protected
 * onNotificationProcessing by reflection on a background thread. newArticle copies the article
 * image from the server into a temp file so the payload can point at a file URI. The tests cover
 * the shown notification and its tap, the filters for age, read state and chosen categories, and a
 * user refresh on a SUBSCRIPTION_CHANGED push.
 */
package cz.obvaren

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.onesignal.OSNotificationPayload
import com.onesignal.OSNotificationReceivedResult
import cz.obvaren.api.CoreApi
import cz.obvaren.articles.ArticlesLocalDao
import cz.obvaren.push.PushMessageService
import cz.obvaren.ui.MainActivity
import cz.obvaren.user.Preferences
import cz.obvaren.user.UserManager
import cz.obvaren.user.model.Promo
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import java.io.File
import java.net.URL
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class PushTest {

    @After
    fun stop() = TestApp.reset()

    private val manager get() = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /** Delivers the push to the service as OneSignal's extender does (a protected call), off the main thread. */
    private fun push(body: JSONObject, sentAt: Long = System.currentTimeMillis()) {
        val service = Robolectric.buildService(PushMessageService::class.java).create().get()
        val result = OSNotificationReceivedResult().apply {
            payload = OSNotificationPayload().apply {
                this.body = body.toString()
                // The send time travels in the raw payload, not the body, so a caller passing an
                // older sentAt exercises the service's age check.
                rawPayload = JSONObject().put("google.sent_time", sentAt).toString()
            }
        }
        val processing = PushMessageService::class.java.getDeclaredMethod("onNotificationProcessing", OSNotificationReceivedResult::class.java)
        TestApp.background { processing.apply { isAccessible = true }.invoke(service, result) }
    }

    /** A NEW_ARTICLE push for the stand-in's article, its image handed on as a file. */
    private fun newArticle(id: Int, title: String, categories: List<Int>, image: String): JSONObject {
        val file = File.createTempFile("push", ".png").apply { deleteOnExit() }
        // The image address comes from the API base by swapping its /v8/ segment for /images/, so
        // a103.png is fetched from the images path on the same server.
        URL(TestApp.server.url().replace("/v8/", "/images/") + image).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
        return JSONObject().put("type", "NEW_ARTICLE").put("id", id).put("author_id", 3).put("title", title)
            .put("image_uri", file.toURI().toString()).put("categories", org.json.JSONArray(categories))
    }

    private fun start() {
        TestApp.useServer()
        TestApp.standaloneInitAgain()
    }

    @Test
    fun newArticlePushShowsTheNotificationAndItsTapOpensTheArticle() {
        start()
        push(newArticle(103, "Tablety zlevňují, ukazuje čtvrtletní přehled", listOf(17337), "a103.png"))
        // Notifications are looked up under the article id, here 103.
        val notification = shadowOf(manager).getNotification(103)
        assertNotNull(notification)
        assertEquals("articles", notification.channelId)
        assertEquals("Tablety zlevňují, ukazuje čtvrtletní přehled", notification.extras.getCharSequence(NotificationCompat.EXTRA_TITLE).toString())
        assertNotNull(notification.extras.get(NotificationCompat.EXTRA_PICTURE))
        val share = shadowOf(notification.actions.single().actionIntent).savedIntent
        assertEquals("https://news-portal.example/?p=103", share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        // Besides the article's own notification, one is also posted under id -1.
        assertNotNull(shadowOf(manager).getNotification(-1))

        val tap = shadowOf(notification.contentIntent).savedIntent
        val main = Robolectric.buildActivity(MainActivity::class.java, tap).setup().get()
        assertTrue(TestApp.waitFor { TestApp.texts(main.window.decorView).contains("Tablety zlevňují, ukazuje čtvrtletní přehled") })
    }

    @Test
    fun oldReadOrUnwantedArticlesAreNotNotified() {
        start()
        // sent more than a day ago
        push(newArticle(103, "Tablety", listOf(17337), "a103.png"), System.currentTimeMillis() - TimeUnit.HOURS.toMillis(25))
        assertNull(shadowOf(manager).getNotification(103))
        // already read
        TestApp.background { TestApp.get<ArticlesLocalDao>().markAsRead(106) }
        push(newArticle(106, "Aktualizace", listOf(17337, 18), "a106.png"))
        assertNull(shadowOf(manager).getNotification(106))
        // games are not among the reader's notification categories
        push(newArticle(107, "Tři hry", listOf(5), "a107.png"))
        assertNull(shadowOf(manager).getNotification(107))
        // Adding category 5 lets the same push for 107 through, which shows the category filter
        // alone held it back.
        TestApp.get<Preferences>().notificationCategoriesList = listOf(17337, 5)
        push(newArticle(107, "Tři hry", listOf(5), "a107.png"))
        assertNotNull(shadowOf(manager).getNotification(107))
    }

    @Test
    fun subscriptionChangedPushRefreshesTheUser() {
        val main = TestApp.startMain()
        TestApp.signIn(main, "google-changed", "Cyril")
        val userManager = TestApp.get<UserManager>()
        assertFalse(userManager.getUser().isSubscribed)
        // the subscription changes on the server, elsewhere
        TestApp.background { runBlocking { TestApp.get<CoreApi>().postPromoAsync(Promo("ROK365", "google-changed@mail.example")) } }
        push(JSONObject().put("type", "SUBSCRIPTION_CHANGED"))
        assertTrue(TestApp.waitFor { userManager.getUser().isSubscribed })
    }
}
