/*
 * Checks search from the main screen and its paging source. Two tests open SearchFragment through
 * MainFragment's search menu item, type into its input and fire the search editor action. Results
 * are then read from the adapter or the shown texts. One test starts with the server down, waits
 * for the error snackbar and taps its action once the server is back on the same port. The last
 * test calls SearchDataSource directly with pages of 2 and checks them against a total of 5.
 */
package cz.obvaren

import android.view.View
import android.view.inputmethod.EditorInfo
import cz.obvaren.ui.MainActivity
import org.robolectric.Robolectric
import android.widget.EditText
import androidx.paging.PageKeyedDataSource
import cz.obvaren.article.ui.ArticleFragment
import cz.obvaren.articles.db.ArticleSkeleton
import cz.obvaren.search.SearchInMemoryRepository
import cz.obvaren.search.paging.SearchDataSource
import cz.obvaren.ui.MainFragment
import cz.obvaren.ui.search.SearchFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import org.robolectric.fakes.RoboMenuItem
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class SearchTest {

    @After
    fun stop() = TestApp.reset()

    @Test
    fun searchListsMatchesAndOpensOne() {
        val main = TestApp.startMain()
        val root = main.window.decorView
        TestApp.waitFor { main.supportFragmentManager.fragments.any { it is MainFragment } }
        (main.supportFragmentManager.fragments.first { it is MainFragment } as MainFragment).onOptionsItemSelected(RoboMenuItem(R.id.action_search))
        assertTrue(TestApp.waitFor { main.supportFragmentManager.fragments.any { it is SearchFragment && it.view != null } })
        val search = main.supportFragmentManager.fragments.first { it is SearchFragment } as SearchFragment

        fun query(text: String) {
            search.requireView().findViewById<EditText>(R.id.input).apply {
                setText(text)
                // The text is set first and the search editor action then submits it.
                onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            }
        }

        query("zzz-nic")
        // A non-null articles value shows the empty query has finished, so the count of 0 means no
        // matches rather than no answer yet.
        assertTrue(TestApp.waitFor { search.vm.articles.value != null })
        assertEquals(0, search.adapter.itemCount)

        query("recenze")
        assertTrue(TestApp.waitFor { TestApp.texts(root).contains("Recenze: Telefon Meteor X s baterií na týden") })
        assertEquals(5, search.adapter.itemCount)

        TestApp.click(TestApp.viewWithText(root, "Recenze: Telefon Meteor X s baterií na týden")!!)
        assertTrue(TestApp.waitFor { main.supportFragmentManager.fragments.any { it is ArticleFragment } })
    }

    @Test
    fun retryLoadsResultsOnceTheServerIsBack() {
        TestApp.serverDown { port ->
            TestApp.standaloneInitAgain()
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            TestApp.waitFor { main.supportFragmentManager.fragments.any { it is MainFragment } }
            (main.supportFragmentManager.fragments.first { it is MainFragment } as MainFragment).onOptionsItemSelected(RoboMenuItem(R.id.action_search))
            assertTrue(TestApp.waitFor { main.supportFragmentManager.fragments.any { it is SearchFragment && it.view != null } })
            val search = main.supportFragmentManager.fragments.first { it is SearchFragment } as SearchFragment
            search.requireView().findViewById<EditText>(R.id.input).apply {
                setText("recenze")
                onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            }
            assertTrue(TestApp.waitFor { TestApp.snackbar(search.requireView()) != null })

            TestApp.serverUp(port) {
                // The snackbar action is tapped only after serverUp, so the repeated search can
                // reach the server.
                TestApp.snackbar(search.requireView())!!.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
                assertTrue(TestApp.waitFor { TestApp.texts(search.requireView()).contains("Recenze: Telefon Meteor X s baterií na týden") })
            }
        }
    }

    @Test
    fun resultsComeInPagesUpToTheTotal() {
        TestApp.useServer()
        TestApp.startGraph()
        val source = SearchDataSource(TestApp.get<SearchInMemoryRepository>(), "recenze")
        val done = CountDownLatch(2)
        var total = 0
        val pages = mutableListOf<List<String>>()
        // LoadInitialParams(2, false) asks for 2 items without placeholders; only the callback
        // form with position and total is expected here.
        source.loadInitial(PageKeyedDataSource.LoadInitialParams(2, false), object : PageKeyedDataSource.LoadInitialCallback<Int, ArticleSkeleton>() {
            override fun onResult(data: List<ArticleSkeleton>, position: Int, totalCount: Int, previousPageKey: Int?, nextPageKey: Int?) {
                total = totalCount; pages.add(data.map { it.title }); done.countDown()
            }
            override fun onResult(data: List<ArticleSkeleton>, previousPageKey: Int?, nextPageKey: Int?) = Unit
        })
        // LoadParams(2, 2) requests the page keyed 2 with 2 items. Both loads count down the same
        // latch, so await returns once each has answered.
        source.loadAfter(PageKeyedDataSource.LoadParams(2, 2), object : PageKeyedDataSource.LoadCallback<Int, ArticleSkeleton>() {
            override fun onResult(data: List<ArticleSkeleton>, adjacentPageKey: Int?) {
                pages.add(data.map { it.title }); done.countDown()
            }
        })
        assertTrue(done.await(10, TimeUnit.SECONDS))
        assertEquals(5, total)
        // page 2 of 2 starts at offset 4: the fifth and last match
        assertEquals(setOf(2, 1), pages.map { it.size }.toSet())
        // 3 distinct titles across both pages means the two pages do not overlap.
        assertEquals(3, pages.flatten().toSet().size)
    }
}
