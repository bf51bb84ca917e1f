/*
 * Tests category browsing: the bottom navigation's categories tab, one category's article list,
 * the retry snackbar shown when a list cannot load, and the page keys of ArticlesDataSource. The
 * UI tests drive MainActivity on a paused looper and poll through TestApp. The paging test calls
 * the data source directly against the test server and blocks on CountDownLatches until its
 * callbacks report. TestApp.reset after each test clears what it set up.
 */
package cz.obvaren

import androidx.paging.PageKeyedDataSource
import com.google.android.material.bottomnavigation.BottomNavigationView
import cz.obvaren.articles.ArticlesInMemoryRepository
import cz.obvaren.articles.db.ArticleSkeleton
import cz.obvaren.articles.paging.ArticlesDataSource
import cz.obvaren.base.FragmentTransactions
import cz.obvaren.ui.MainFragment
import cz.obvaren.ui.article.ArticlesFragment
import android.view.View
import cz.obvaren.ui.MainActivity
import org.junit.After
import org.robolectric.Robolectric
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class CategoriesTest {

    @After
    fun stop() = TestApp.reset()

    @Test
    fun categoriesTabOpensACategorysArticles() {
        val main = TestApp.startMain()
        val root = main.window.decorView
        // Setting selectedItemId switches the tab the same way the tests expect a tap to.
        main.findViewById<BottomNavigationView>(R.id.navigationBar).selectedItemId = R.id.actionCategories
        assertTrue(TestApp.waitFor { TestApp.texts(root).containsAll(listOf("Důležité", "Android", "iOS")) })

        (TestApp.viewWithText(root, "Android")!!.parent as android.view.View).performClick()
        assertTrue(TestApp.waitFor { TestApp.texts(root).contains("Nový systém pro hodinky přináší měření spánku") })
        // only the category's articles
        assertTrue(TestApp.texts(root).none { it.startsWith("Tablety zlevňují") })
    }

    @Test
    fun unknownCategoryShowsRetry() {
        val main = TestApp.startMain()
        TestApp.waitFor { main.supportFragmentManager.fragments.isNotEmpty() }
        // The category list replaces MainFragment through the app's own transaction helper. Id 999
        // is one the server has no category for, so the load fails and the snackbar appears.
        FragmentTransactions.replaceRootFragment(main.supportFragmentManager.fragments.first { it is MainFragment }, ArticlesFragment.get(999, "Žádná", null))
        assertTrue(TestApp.waitFor { TestApp.snackbar(main.window.decorView) != null })
    }

    @Test
    fun retryLoadsTheListOnceTheServerIsBack() {
        // The app is set up again while the server is down, before the activity is built, so the
        // first list load fails. serverDown hands over the port, and serverUp restarts on it so
        // the retry reaches the same address.
        TestApp.serverDown { port ->
            TestApp.standaloneInitAgain()
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            TestApp.waitFor { main.supportFragmentManager.fragments.any { it is MainFragment } }
            FragmentTransactions.replaceRootFragment(main.supportFragmentManager.fragments.first { it is MainFragment }, ArticlesFragment.get(22, "Android", null))
            assertTrue(TestApp.waitFor { main.supportFragmentManager.fragments.any { it is ArticlesFragment && it.view != null } })
            val list = main.supportFragmentManager.fragments.first { it is ArticlesFragment }.requireView()
            assertTrue(TestApp.waitFor { TestApp.snackbar(list) != null })

            TestApp.serverUp(port) {
                // snackbar_action is the Material library's id for the snackbar's button. Pressing
                // it after the server is back must load the list.
                TestApp.snackbar(list)!!.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
                assertTrue(TestApp.waitFor { TestApp.texts(list).contains("Nový systém pro hodinky přináší měření spánku") })
            }
        }
    }

    @Test
    fun pagesFollowOffsetsUpToTheTotal() {
        TestApp.useServer()
        TestApp.startGraph()
        // 22 is the category id that the retry test opens as Android.
        val source = ArticlesDataSource(TestApp.get<ArticlesInMemoryRepository>(), 22)
        val first = CountDownLatch(1)
        var firstPage: List<ArticleSkeleton> = emptyList()
        var total = 0
        var next: Int? = null
        // The initial load asks for 3 items with placeholders off. The expected next key is 1, not
        // 3, so keys count pages rather than items.
        source.loadInitial(PageKeyedDataSource.LoadInitialParams(3, false), object : PageKeyedDataSource.LoadInitialCallback<Int, ArticleSkeleton>() {
            override fun onResult(data: List<ArticleSkeleton>, position: Int, totalCount: Int, previousPageKey: Int?, nextPageKey: Int?) {
                firstPage = data; total = totalCount; next = nextPageKey; first.countDown()
            }
            override fun onResult(data: List<ArticleSkeleton>, previousPageKey: Int?, nextPageKey: Int?) = Unit
        })
        assertTrue(first.await(10, TimeUnit.SECONDS))
        assertEquals(3, firstPage.size)
        assertEquals(7, total)
        assertEquals(1, next)

        val third = CountDownLatch(1)
        var thirdPage: List<ArticleSkeleton> = emptyList()
        // Key 2 with page size 3 starts at 2 × 3 = 6, leaving 7 − 6 = 1 article. The adjacent key
        // still advances to 3 rather than ending.
        source.loadAfter(PageKeyedDataSource.LoadParams(2, 3), object : PageKeyedDataSource.LoadCallback<Int, ArticleSkeleton>() {
            override fun onResult(data: List<ArticleSkeleton>, adjacentPageKey: Int?) {
                thirdPage = data; next = adjacentPageKey; third.countDown()
            }
        })
        assertTrue(third.await(10, TimeUnit.SECONDS))
        // offset 6 of 7: the last article
        assertEquals(1, thirdPage.size)
        assertEquals(3, next)
        assertNotNull(thirdPage[0].title)
    }
}
