/*
 * Covers saving articles for offline reading, tracked through the save chip, the rows in
 * ArticlesLocalDao and ArticlesSavedDao, and a folder per article under savedArticlesFolder.
 * saveChip finds the view showing a title and walks up to the nearest ancestor holding a save
 * view. state reads an article's download state off the main thread. The tests save two articles
 * while the server runs, then open and remove one after it is gone. They also check the promo for
 * non-subscribers, a failed save followed by a working one, and a save that resumes after sign-in.
 */
package cz.obvaren

import android.view.View
import android.widget.TextView
import cz.obvaren.article.model.Download
import cz.obvaren.article.model.adapter.chunk.Header
import cz.obvaren.article.uc.SaveArticleUC
import cz.obvaren.articles.ArticlesLocalDao
import cz.obvaren.articles.ArticlesSavedDao
import cz.obvaren.io.IoProgress
import cz.obvaren.ui.MainActivity
import cz.obvaren.ui.user.PromoFragment
import cz.obvaren.ui.user.saved.SavedArticlesFragment
import cz.obvaren.util.savedArticlesFolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class SavedTest {

    @After
    fun stop() = TestApp.reset()

    private val review = "Recenze: Telefon Meteor X s baterií na týden"
    private val watch = "Nový systém pro hodinky přináší měření spánku"

    /** The save chip of the card or row that shows the title. */
    private fun saveChip(root: View, title: String): TextView {
        assertTrue(TestApp.waitFor(20_000) { TestApp.viewWithText(root, title) != null })
        // generateSequence starts at the title view and follows parents until one is not a View.
        // The first ancestor with a save view is therefore the card or row for that title.
        return generateSequence(TestApp.viewWithText(root, title)) { it.parent as? View }
            .first { it.findViewById<View>(R.id.save) != null }.findViewById(R.id.save)
    }

    /**
     * Null both when the article has no local row and when its row has no download state.
     */
    private fun state(id: Int) = TestApp.background { TestApp.get<ArticlesLocalDao>().getArticleById(id) }?.download

    private fun fragments(main: MainActivity) =
        main.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments.flatMap { c -> listOf(c) + c.childFragmentManager.fragments } }

    @Test
    fun subscriberSavesTwoReadsOneOfflineAndRemovesIt() {
        TestApp.useServer()
        lateinit var main: MainActivity
        // Saving happens inside serverUp on the port serverDown handed over, so everything after
        // the block runs with the server gone.
        TestApp.serverDown { port ->
            TestApp.serverUp(port) {
                main = TestApp.startMain()
                TestApp.signIn(main, "google-subscriber", "Karel Předplatitel")
                saveChip(main.window.decorView, review).performClick()
                // the newest row is below the subscriber's rows
                val stream = main.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler)
                (0 until stream.adapter!!.itemCount).first { stream.scrollToPosition(it); TestApp.waitFor(1_000) { TestApp.viewWithText(stream, watch) != null } }
                saveChip(main.window.decorView, watch).performClick()
                assertTrue(TestApp.waitFor(20_000) { state(101) == Download.DONE && state(102) == Download.DONE })
                assertTrue(TestApp.waitFor { saveChip(main.window.decorView, watch).text == main.getString(R.string.stream_saved) })
            }
        }

        // the server is gone: the saved tab lists both, and one opens from the disk
        main.findViewById<TextView>(R.id.userText).performClick()
        assertTrue(TestApp.waitFor { fragments(main).any { it is SavedArticlesFragment && it.view != null && TestApp.texts(it.requireView()).containsAll(listOf(review, watch)) } })
        val saved = fragments(main).first { it is SavedArticlesFragment }
        TestApp.click(TestApp.viewWithText(saved.requireView(), review)!!)
        val article = TestApp.shownArticle(main)
        assertTrue(TestApp.waitFor { TestApp.texts(article.requireView()).contains("Telefon Meteor X s baterií na týden") })
        val header = article.vm.content.value!!.first { it is Header } as Header
        // The header image path starts with ~ rather than a web address, and its file name after
        // the last / must exist in the folder named 101.
        assertTrue(header.modifiablePath.startsWith("~"))
        val folder = java.io.File(main.savedArticlesFolder(), "101")
        assertTrue(java.io.File(folder, header.modifiablePath.substringAfterLast('/')).isFile)
        main.onBackPressed()

        // removing it leaves no files and no saved row
        main.findViewById<TextView>(R.id.userText).performClick()
        assertTrue(TestApp.waitFor { fragments(main).any { it is SavedArticlesFragment && it.view != null && TestApp.texts(it.requireView()).contains(review) } })
        saveChip(fragments(main).first { it is SavedArticlesFragment }.requireView(), review).performClick()
        assertTrue(TestApp.waitFor { state(101) == null })
        assertFalse(folder.exists())
        // Only 102 is still saved, so removing 101 touched neither the other row nor its state.
        assertEquals(listOf(102), TestApp.background { TestApp.get<ArticlesSavedDao>().getSavedArticlesSync() }.map { it.id })
    }

    @Test
    fun readerWithoutSubscriptionGetsThePromo() {
        val main = TestApp.startMain()
        TestApp.signIn(main, "google-reader", "Radek")
        saveChip(main.window.decorView, review).performClick()
        assertTrue(TestApp.waitFor { fragments(main).any { it is PromoFragment } })
        // Nothing was stored for 101, because the promo opened in place of the save.
        assertEquals(null, state(101))
    }

    @Test
    fun aSaveWhoseImagesCantBeStoredFailsAndLaterSavesStillRun() {
        TestApp.useServer()
        TestApp.startGraph()
        val folder = TestApp.get<android.content.Context>().savedArticlesFolder()
        folder.deleteRecursively()
        // a file where the folder should be: no image can be stored
        folder.writeText("")
        val save = TestApp.get<SaveArticleUC>()
        // observeForever keeps the progress LiveData active without a lifecycle owner, so its
        // value updates while the test polls it.
        val failed = save.execute(102).progress.apply { observeForever { } }
        assertTrue(TestApp.waitFor(20_000) { failed.value is IoProgress.Error })
        assertEquals(null, state(102))

        // Deleting the file frees the path, and the same SaveArticleUC then saves 102 fully, so
        // the failed run blocks no later save.
        folder.delete()
        val saved = save.execute(102).progress.apply { observeForever { } }
        assertTrue(TestApp.waitFor(20_000) { saved.value == IoProgress.Done && state(102) == Download.DONE })
    }

    @Test
    fun signedOutReaderSignsInAndTheSaveResumes() {
        val main = TestApp.startMain()
        saveChip(main.window.decorView, watch).performClick()
        assertTrue(TestApp.waitFor { shadowOf(main).peekNextStartedActivity() != null })
        val stream = fragments(main).first { it is cz.obvaren.base.BaseArticleOpFragment && it.view != null && TestApp.viewWithText(it.requireView(), watch) != null }
        // The result carries the account from TestApp.account under request code 3, and after it
        // arrives the pending save of 102 must finish.
        stream.onActivityResult(3, android.app.Activity.RESULT_OK, TestApp.account("google-subscriber", "Karel Předplatitel"))
        assertTrue(TestApp.waitFor(20_000) { state(102) == Download.DONE })
    }
}
