/*
 * Tests the article screen end to end under Robolectric with a paused main looper, so every result
 * is polled through TestApp.waitFor, and TestApp.reset runs after each test. The link test opens
 * articles from portal links in slug and ?p= form and expects a link to another host to open no
 * ArticleFragment. The stream test opens the review from its card and then works down its content:
 * the header colours settling, ad spacing, the table of contents, the image viewer, sharing, the
 * keep-screen-on switch and the read flag stored through ArticlesLocalDao.
 */
package cz.obvaren

import android.content.Intent
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import cz.obvaren.article.model.adapter.chunk.Ad
import cz.obvaren.article.model.adapter.chunk.Headline
import cz.obvaren.article.model.adapter.chunk.HeadlineLevel
import cz.obvaren.article.model.adapter.chunk.Image
import cz.obvaren.article.ui.ArticleFragment
import cz.obvaren.article.ui.ImagesFragment
import cz.obvaren.article.ui.dialog.ContentsFragment
import cz.obvaren.articles.ArticlesLocalDao
import cz.obvaren.ui.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class ArticleTest {

    @After
    fun stop() = TestApp.reset()

    /**
     * The last ArticleFragment in the manager is the most recently added one; the result is null
     * when no article was opened, which the foreign-host case asserts.
     */
    private fun article(main: MainActivity): ArticleFragment? =
        main.supportFragmentManager.fragments.filterIsInstance<ArticleFragment>().lastOrNull()

    @Test
    fun bothLinkFormsOpenTheArticleAndOthersNothing() {
        val bySlug = TestApp.openLink("https://news-portal.example/2026/12/telefon-meteor-x/")
        assertTrue(TestApp.waitFor { TestApp.texts(bySlug.window.decorView).contains("Telefon Meteor X s baterií na týden") })

        // The id form uses plain http with www and still opens an article, a different one from
        // the slug link; later links in the same test pass first = false.
        val byId = TestApp.openLink("http://www.news-portal.example/?p=102", first = false)
        assertTrue(TestApp.waitFor { TestApp.texts(byId.window.decorView).contains("Nový systém pro hodinky přináší měření spánku") })

        val other = TestApp.openLink("https://elsewhere.example/2026/12/telefon-meteor-x/", first = false)
        // The condition never holds, so this lets the paused looper run for a full second.
        // Asserting at once could pass before the app had reacted to the link at all.
        TestApp.waitFor(1_000) { false }
        assertNull(article(other))
    }

    @Test
    fun articleFromTheStreamWithImagesContentsShareAndRead() {
        val main = TestApp.startMain()
        val root = main.window.decorView
        assertTrue(TestApp.waitFor { TestApp.viewWithText(root, "Recenze: Telefon Meteor X s baterií na týden") != null })
        (TestApp.viewWithText(root, "Recenze: Telefon Meteor X s baterií na týden")!!.parent as android.view.View).performClick()
        val fragment = TestApp.shownArticle(main)
        val recycler = fragment.requireView().findViewById<RecyclerView>(R.id.recycler)
        // The content list is read once here, and every later index and count in the test is taken
        // from this snapshot.
        val content = fragment.vm.content.value!!

        // the colours taken from the header image settle: the article is not rebound for them again
        TestApp.waitFor(1_000) { false }
        // The observer is registered only after the colours have had a second to settle. Any
        // onItemRangeChanged in the following second counts as a rebind.
        var changes = 0
        recycler.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) { changes++ }
        })
        TestApp.waitFor(1_000) { false }
        assertEquals(0, changes)

        // one ad a ten chunks, and a table of contents of the headlines from the top level down
        val ads = content.count { it is Ad }
        // The expected count is the non-ad chunks divided by ten, but at least one. For example,
        // 32 other chunks expect 3 ads, and 7 chunks give 0, which is raised to 1.
        assertEquals(maxOf(1, (content.size - ads) / 10), ads)
        val contents = content.tableOfContents!!
        assertEquals(content.filterIsInstance<Headline>(), contents.items)
        assertEquals(HeadlineLevel.H2, contents.min)
        // This is each headline's depth below contents.min, so 0, 1, 2, 3 means the headlines go
        // one level deeper each time, starting from H2.
        assertEquals(listOf(0, 1, 2, 3), contents.items.map { it.level - contents.min })

        // the image opens full screen
        val imagePosition = content.indexOfFirst { it is Image }
        // The RecyclerView binds holders only for rows near the screen, so the image row is
        // scrolled to before its holder is looked up.
        recycler.scrollToPosition(imagePosition)
        TestApp.waitFor { recycler.findViewHolderForAdapterPosition(imagePosition) != null }
        recycler.findViewHolderForAdapterPosition(imagePosition)!!.itemView.findViewById<ImageView>(R.id.image).performClick()
        assertTrue(TestApp.waitFor { main.supportFragmentManager.fragments.any { it is ImagesFragment && it.view != null } })
        val viewer = main.supportFragmentManager.fragments.first { it is ImagesFragment }.requireView()
        // the viewer is drawn over the article it was opened from
        assertTrue(viewer.z >= fragment.requireView().z)
        val pager = viewer.findViewById<ViewPager2>(R.id.pager)
        assertEquals(content.images.size, pager.adapter!!.itemCount)
        // The pager opens at the tapped image's index within content.images, not at the first
        // image.
        assertEquals(content.images.indexOfFirst { it.id == content[imagePosition].let { c -> (c as Image).id } }, pager.currentItem)
        pager.currentItem = pager.currentItem + 1
        assertTrue(TestApp.waitFor { pager.currentItem == content.images.indexOfFirst { it.id == (content[imagePosition] as Image).id } + 1 })
        // Back closes the viewer. The wait below only lets it go, so the table of contents starts
        // from the article alone.
        main.onBackPressed()
        TestApp.waitFor { main.supportFragmentManager.fragments.none { it is ImagesFragment } }

        // the table of contents lists the headlines and scrolls to the one picked
        fragment.onBurgerClick()
        assertTrue(TestApp.waitFor { fragment.childFragmentManager.fragments.any { it is ContentsFragment } })
        val headline = content.filterIsInstance<Headline>().last()
        // The headline is chosen directly on the fragment, bypassing the dialog's list. The last
        // headline is used so that a scroll is needed before its holder exists.
        fragment.onHeadlineSelected(headline)
        assertTrue(TestApp.waitFor { recycler.findViewHolderForAdapterPosition(content.indexOf(headline)) != null })

        // share sends the article's link
        fragment.onShareClicked("ArticleFragment")
        // nextStartedActivity takes the intent the share started. The chooser carries the real
        // send intent in EXTRA_INTENT, whose EXTRA_TEXT holds the link.
        val shared = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, shared.action)
        val link = shared.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(link.startsWith("https://news-portal.example/") && link.endsWith("/telefon-meteor-x/"))

        // the menu's keep-display switch: the screen stays on exactly while the display may not go off
        val item = fragment.requireView().findViewById<com.google.android.material.bottomappbar.BottomAppBar>(R.id.appbar)
            .menu.findItem(R.id.action_turn_off_display)
        // Toggling twice checks both states. After each click, FLAG_KEEP_SCREEN_ON is set exactly
        // when getTurnOffDisplay() is false, and the item's check mark equals the preference.
        repeat(2) {
            fragment.onMenuItemClick(item)
            val keptOn = main.window.attributes.flags and android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0
            assertEquals(!fragment.preferences.getTurnOffDisplay(), keptOn)
            assertEquals(fragment.preferences.getTurnOffDisplay(), item.isChecked)
        }

        // read to the end, the article is marked read
        recycler.scrollToPosition(content.size - 1)
        // Article 101 is the review opened above. The DAO is queried through TestApp.background,
        // and the wait repeats until the read flag appears.
        assertTrue(TestApp.waitFor { TestApp.background { TestApp.get<ArticlesLocalDao>().getArticleById(101) }?.read == true })
    }
}
