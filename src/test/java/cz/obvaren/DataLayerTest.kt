/*
 * Checks the layer beneath the screens: the Room DAOs of ObvarenDb, a concurrency case in Room's
 * invalidation tracking, parsing of article and category JSON with the app's Moshi, and how the
 * status's filters time decides whether FiltersRepository is out of date. Every test starts the
 * test server and the app graph first and takes components from TestApp.get. Blocking database
 * calls run through TestApp.background, while LiveData results are polled on the paused main
 * looper through the local await extension.
 */
package cz.obvaren

import androidx.lifecycle.LiveData
import com.squareup.moshi.Moshi
import cz.obvaren.article.model.Download
import cz.obvaren.article.model.Location
import cz.obvaren.article.model.adapter.chunk.Blockquote
import cz.obvaren.article.model.adapter.chunk.Bullets
import cz.obvaren.article.model.adapter.chunk.Headline
import cz.obvaren.article.model.adapter.chunk.Image
import cz.obvaren.article.model.adapter.chunk.Images
import cz.obvaren.article.model.adapter.chunk.Sources
import cz.obvaren.article.model.adapter.chunk.Store
import cz.obvaren.article.model.adapter.chunk.StoreType
import cz.obvaren.article.model.adapter.chunk.Text
import cz.obvaren.article.model.adapter.chunk.YouTube
import cz.obvaren.article.model.api.AuthorImpl
import cz.obvaren.article.model.api.Content
import cz.obvaren.articles.db.ArticleSkeleton
import cz.obvaren.articles.db.Category
import cz.obvaren.articles.db.LocalArticle
import cz.obvaren.articles.db.SavedArticle
import cz.obvaren.db.ObvarenDb
import cz.obvaren.filters.FiltersRepository
import cz.obvaren.heureka.model.HeurekaImpl
import cz.obvaren.status.StatusRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import kotlinx.coroutines.runBlocking
import java.net.URL
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class DataLayerTest {

    @Before
    fun start() {
        TestApp.useServer()
        TestApp.startGraph()
    }

    @After
    fun stop() = TestApp.reset()

    /**
     * Room's LiveData runs its query only while observed, so an empty observer is attached. It is
     * never removed, and the data stays observed until the test ends.
     */
    private fun <T> LiveData<T>.await(condition: (T?) -> Boolean): T? {
        observeForever { }
        TestApp.waitFor { condition(value) }
        return value
    }

    /**
     * The date is id × 1000 ms, so a higher id is newer: id 2 at 2000 ms sorts before id 1 at 1000
     * ms.
     */
    private fun skeleton(id: Int, title: String) =
        ArticleSkeleton(id, 0, title, null, Date(id * 1000L), "t$id.png", "https://news-portal.example/2020/01/a$id/", 0, AuthorImpl(1, "A"))

    @Test
    fun roomRoundTripThroughTheAppsDatabase() {
        val db = TestApp.get<ObvarenDb>()
        TestApp.background {
            // The category carries 5L, which getServerUpdateTimestamp reads back below.
            db.articles().updateArticles(Category(7, "Test", 1L, 5L, listOf(skeleton(1, "old"), skeleton(2, "new")), 20, 0, 2))
            db.localArticles().create(LocalArticle(2, read = true, download = Download.DONE))
            db.savedArticles().createArticle(SavedArticle(2, 7, "new", null, Date(2000), "t2.png", "u", 0, AuthorImpl(1, "A")))
            db.heureka().createOrUpdate(HeurekaImpl(501, 100, 90, "P", "l", "t", Date(10), Location.SENDING))
            // Both calls use id 501, so one row remains and the second write wins: price 80,
            // location REMOTE.
            db.heureka().createOrUpdate(HeurekaImpl(501, 100, 80, "P", "l", "t", Date(10), Location.REMOTE))
        }
        // newest first, with the local read flag joined in
        val stored = db.articles().getCategoryArticles(7).await { it?.size == 2 }!!
        assertEquals(listOf("new", "old"), stored.map { it.title })
        assertTrue(stored[0].read)
        assertEquals(5L, TestApp.background { db.articles().getServerUpdateTimestamp(7) })
        // a refresh writes the server's new title over the stored one
        TestApp.background { db.articles().updateArticles(Category(7, "Test", 1L, 6L, listOf(skeleton(1, "renamed")), 20, 0, 1)) }
        val refreshed = db.articles().getCategoryArticles(7).await { articles -> articles?.any { it.title == "renamed" } == true }!!
        assertEquals(listOf("new", "renamed"), refreshed.map { it.title })

        val saved = TestApp.background { db.savedArticles().getSavedArticlesSync() }
        assertEquals(listOf(2), saved.map { it.id })
        // The saved article reports the download state written through localArticles for the same
        // id.
        assertEquals(Download.DONE, saved[0].downloadState)

        val heureka = TestApp.background { db.heureka().getAll() }
        assertEquals(1, heureka.size)
        assertEquals(80, heureka[0].price)
        assertEquals(Location.REMOTE, heureka[0].location)
    }

    /** The thread is parked in one of the methods: a latch, the database's write connection, Room's trigger sync. */
    private fun Thread.waitsIn(vararg methods: String) =
        state != Thread.State.RUNNABLE && stackTrace.any { it.methodName in methods }

    @Test
    fun aWriteDuringAnotherTriggerSyncReachesTheLiveData() {
        // A separate database file named "race" keeps this test away from the app's own database.
        // It is closed at the end.
        val db = androidx.room.Room.databaseBuilder(org.robolectric.RuntimeEnvironment.getApplication(), ObvarenDb::class.java, "race").build()
        val release = java.util.concurrent.CountDownLatch(1)
        // one thread holds the write connection, a second syncs the triggers for a new observer behind it
        val holder = Thread { db.openHelper.writableDatabase.run { beginTransaction(); release.await(); endTransaction() } }.apply { start() }
        assertTrue(TestApp.waitFor { holder.waitsIn("await") })
        // Adding an observer makes the tracker sync its triggers, which needs the write
        // connection, so this thread waits for it.
        val sync = Thread { db.invalidationTracker.addObserver(object : androidx.room.InvalidationTracker.Observer("user") {
            override fun onInvalidated(tables: MutableSet<String>) {}
        }) }.apply { start() }
        assertTrue(TestApp.waitFor { sync.waitsIn("waitForConnection") })
        // the category's rows are observed, and a row is written while that sync still waits
        val rows = db.articles().getCategoryArticles(0)
        rows.observeForever { }
        // The condition holds if the LiveData already has a value, or if some thread from
        // RoomTrackingLiveData is parked in syncTriggers.
        assertTrue(TestApp.waitFor { rows.value != null || Thread.getAllStackTraces().keys.any { it.waitsIn("syncTriggers") && it.stackTrace.any { f -> "RoomTrackingLiveData" in f.className } } })
        // The write starts while those syncs wait, and is itself held until it waits for the
        // connection or the sync.
        val write = Thread { db.articles().updateArticles(listOf(skeleton(3, "raced"))) }.apply { start() }
        assertTrue(TestApp.waitFor { write.waitsIn("waitForConnection", "syncTriggers") })
        // Releasing the latch lets the transaction end. The queued sync and write then proceed,
        // and the written row has to reach the observed LiveData.
        release.countDown()
        assertTrue(TestApp.waitFor { rows.value?.map { it.title } == listOf("raced") })
        db.close()
    }

    @Test
    fun contentAndCategoryJsonThroughTheAppsMoshi() {
        val moshi = TestApp.get<Moshi>()
        // The raw JSON is fetched from the test server by URL and parsed with the Moshi instance
        // the app builds.
        val content = moshi.adapter(Content::class.java).fromJson(URL(TestApp.server.url() + "articles/101").readText())!!
        assertEquals(101, content.id)
        val chunks = content.content.filterNotNull()
        assertEquals(
            listOf(Text::class, Headline::class, Text::class, Image::class, Headline::class, Images::class, Blockquote::class,
                Headline::class, Bullets::class, Headline::class, YouTube::class, Store::class, Store::class,
                Store::class, Store::class, Store::class, Sources::class, Sources::class, Store::class),
            chunks.map { it::class }
        )
        // iframe and custom chunks are dropped
        assertEquals(21, content.content.size)
        assertEquals(2, (chunks[5] as Images).size)
        assertEquals(3, (chunks[8] as Bullets).size)
        // The first three Store chunks are of three different types, and the first one carries id
        // 501.
        assertEquals(listOf(StoreType.HEUREKA, StoreType.ANDROID, StoreType.APPLE), chunks.filterIsInstance<Store>().take(3).map { it.type })
        assertEquals(501, chunks.filterIsInstance<Store>()[0].id)
        assertEquals(2, (chunks[17] as Sources).size)

        val category = moshi.adapter(Category::class.java).fromJson(URL(TestApp.server.url() + "articles?limit=4&offset=0").readText())!!
        // The request has no category and a limit of 4. The result is the category with id -1,
        // holding 4 articles against a total size of 17.
        assertEquals(-1, category.id)
        assertEquals(4, category.articles.size)
        assertEquals(17, category.size)
        assertEquals("Jana Nováková", category.articles[0].author.name)
    }

    @Test
    fun statusDecidesWhenFiltersAreUpdated() {
        val repository = TestApp.get<FiltersRepository>()
        val status = TestApp.get<StatusRepository>()
        // updateStatus hands back a job. Joining it inside runBlocking on a background thread
        // makes lastStatus available before the next line.
        TestApp.background { runBlocking { status.updateStatus().job.join() } }
        val filtersTime = status.lastStatus!!.filters
        // nothing stored yet: out of date
        assertTrue(TestApp.background { repository.isExpired(filtersTime) })
        // considerUpdate starts the download and exposes it as lastJob, which is joined so the
        // stored time is in place before the check.
        TestApp.background { repository.considerUpdate(); runBlocking { repository.lastJob!!.job.join() } }
        // stored with the server's time: up to date until the server's time changes
        assertFalse(TestApp.background { repository.isExpired(filtersTime) })
        // A server time one second later than the stored one counts as expired.
        assertTrue(TestApp.background { repository.isExpired(Date(filtersTime.time + 1000)) })
    }
}
