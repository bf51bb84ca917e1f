/*
 * Exercises the home stream and the repositories behind it against the local API server. The tests
 * cover recovery after a failed first load, the layout of the newest articles, cards that drop
 * their placeholders once loaded, future articles that depend on a subscribed account, and a
 * status reused within its cache period. UI tests start MainActivity and read the screen through
 * TestApp's text and view walkers. Repository tests build the Koin graph with startGraph and call
 * the repositories on a background thread with runBlocking. stop clears Koin and snackbar state
 * after each test.
 */
package cz.obvaren

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import cz.obvaren.api.ObvarenApi
import cz.obvaren.articles.ArticlesDao
import cz.obvaren.articles.FutureRepository
import cz.obvaren.status.StatusRepository
import cz.obvaren.ui.MainActivity
import cz.obvaren.ui.article.view.ArticleView
import cz.obvaren.user.UserMemoryStorage
import cz.obvaren.user.model.Account
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class StreamTest {

    @After
    fun stop() = TestApp.reset()

    private fun texts(activity: MainActivity) = TestApp.texts(activity.window.decorView)

    @Test
    fun streamRefreshesAfterAnError() {
        // the server is down when the app starts, and comes up on the same port
        TestApp.serverDown { port ->
            TestApp.standaloneInitAgain()
            // With the server unreachable, the first stream load fails and a snackbar with a retry
            // action shows instead of articles.
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            var snackbar: View? = null
            assertTrue(TestApp.waitFor { snackbar = TestApp.snackbar(main.window.decorView); snackbar != null })
            assertFalse(texts(main).any { it.contains("Meteor X") })

            TestApp.serverUp(port) {
                // The retry runs only once a server listens on the port the app was started with,
                // so the same address now answers.
                snackbar!!.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
                assertTrue(TestApp.streamShown(main))
                assertTrue(texts(main).any { it.contains("Meteor X") })
            }
        }
    }

    @Test
    fun highlightIsTakenOutOfTheNewestRow() {
        val main = TestApp.startMain()
        assertTrue(TestApp.waitFor { texts(main).contains("Nejnovější") })
        val shown = texts(main)
        // the first newest article is the highlight, the row starts with the second
        assertEquals(1, shown.count { it == "Recenze: Telefon Meteor X s baterií na týden" })
        // The second newest article follows the row's heading, while the highlight, counted once,
        // comes before it.
        assertTrue(shown.indexOf("Nový systém pro hodinky přináší měření spánku") > shown.indexOf("Nejnovější"))
        assertTrue(shown.indexOf("Recenze: Telefon Meteor X s baterií na týden") < shown.indexOf("Nejnovější"))
    }

    @Test
    fun loadedCardsShowTheirChipsAndNoPlaceholders() {
        val main = TestApp.startMain()
        val stream = main.findViewById<RecyclerView>(R.id.recycler)
        // Every view in the tree, depth first, starting with the view itself; used to find
        // ArticleView rows nested anywhere in the stream.
        fun all(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
        // A card is clean when its save chip is visible and none of the three placeholders is
        // shown; a placeholder absent from the card counts as not shown.
        fun clean(card: View) = card.findViewById<View>(R.id.save).isShown &&
            listOf(R.id.commentsPlaceholder, R.id.sharePlaceholder, R.id.savePlaceholder).none { card.findViewById<View>(it)?.isShown == true }
        // the highlight and every article row shown with its headline
        fun cards() = listOf(stream.findViewHolderForAdapterPosition(0)!!.itemView) +
            all(stream).filterIsInstance<ArticleView>().filter { it.isShown && it.findViewById<TextView>(R.id.headline).text.isNotEmpty() }
        // More than two cards means the highlight plus several rows, and the wait lasts until all
        // of them have their chips.
        assertTrue(TestApp.waitFor { cards().let { it.size > 2 && it.all(::clean) } })
        // The highlight's share chip carries the stream_share label.
        assertEquals(main.getString(R.string.stream_share), cards()[0].findViewById<TextView>(R.id.share).text.toString())
    }

    @Test
    fun futureArticlesOnlyForSubscribers() {
        TestApp.useServer()
        TestApp.startGraph()
        val user = UserMemoryStorage()
        // Built by hand with its own in-memory user storage, so the test controls who is signed in
        // without touching the app's stored user.
        val future = FutureRepository(TestApp.get(), TestApp.get<ObvarenApi>(), TestApp.get<ArticlesDao>(), user)
        // With no user, the repository returns no future articles even when three are asked for.
        assertEquals(0, TestApp.background { runBlocking { future.fetchArticles(TestApp.get(), 3, 0) } }.articles.size)

        // A legacy account whose expiry lies one day (86,400,000 ms) ahead, matching a subscriber
        // in the server's subscription data.
        user.onUserChanged(Account.Legacy("google-subscriber", "K", null, "karel@mail.example", Date(System.currentTimeMillis() + 86_400_000)))
        // The looper runs until the storage reports the new account as current.
        TestApp.waitFor { user.currentUser is Account.Legacy }
        assertEquals(3, TestApp.background { runBlocking { future.fetchArticles(TestApp.get(), 3, 0) } }.articles.size)
    }

    @Test
    fun statusIsCachedForFiveMinutes() {
        TestApp.useServer()
        TestApp.startGraph()
        val status = TestApp.get<StatusRepository>()
        // Starting the graph begins a status fetch; the test waits for that job off the main
        // thread before reading lastStatus.
        TestApp.background { runBlocking { status.lastJob!!.job.join() } }
        assertNotNull(status.lastStatus)
        // fresh: no new fetch
        assertNull(status.considerUpdate())
        // five minutes later a new fetch starts
        val old = status.lastStatus!!
        // Reflection backdates lastStatus by one millisecond more than CACHE_DURATION, which makes
        // it just stale.
        val field = StatusRepository::class.java.getDeclaredField("lastStatus").apply { isAccessible = true }
        field.set(status, old.copy(updatedAt = System.currentTimeMillis() - StatusRepository.CACHE_DURATION - 1))
        val job = status.considerUpdate()
        assertNotNull(job)
        // A second call while that fetch runs returns the same job rather than starting another.
        assertSame(job, status.considerUpdate())
    }
}
