/*
 * Covers article comments from the stream card's comments chip through the list, the new-comment
 * screen and the use cases behind them. The helpers are chained: openComments waits for the list's
 * LiveData, send fills in and submits the newest CommentNewFragment, and tap scrolls a row into
 * view before pressing one of its buttons. Each step then waits on vm.comments for its outcome.
 * Two tests skip the UI and call GetCommentsUC and DeleteCommentUC from the graph directly.
 */
package cz.obvaren

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import cz.obvaren.article.comment.DeleteCommentUC
import cz.obvaren.article.comment.GetCommentsUC
import cz.obvaren.article.comment.model.Comment
import cz.obvaren.article.ui.CommentNewFragment
import cz.obvaren.article.ui.CommentsFragment
import cz.obvaren.io.IoProgress
import cz.obvaren.ui.MainActivity
import cz.obvaren.util.md5
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class CommentsTest {

    @After
    fun stop() = TestApp.reset()

    /** Opens the comments of the review (article 101) from its card's comments chip in the stream. */
    private fun openComments(main: MainActivity): CommentsFragment {
        val title = "Recenze: Telefon Meteor X s baterií na týden"
        assertTrue(TestApp.waitFor { TestApp.viewWithText(main.window.decorView, title) != null })
        // Walks up from the title view through its parents until an ancestor holding
        // R.id.comments, which is the card. first throws if no ancestor has one.
        val card = generateSequence(TestApp.viewWithText(main.window.decorView, title)) { it.parent as? android.view.View }
            .first { it.findViewById<android.view.View>(R.id.comments) != null }
        card.findViewById<android.view.View>(R.id.comments).performClick()
        // The wait lasts until the comments have loaded, not only until the fragment exists, so
        // callers can read vm.comments right away.
        assertTrue(TestApp.waitFor { comments(main)?.vm?.comments?.value != null })
        return comments(main)!!
    }

    private fun comments(main: MainActivity) = main.supportFragmentManager.fragments.filterIsInstance<CommentsFragment>().lastOrNull()

    /** The texts of the comments the list holds, in its order. */
    private fun rows(fragment: CommentsFragment): List<String> = fragment.vm.comments.value.orEmpty().map { it.content }

    /** Writes the text in the open comment screen and sends it. */
    private fun send(main: MainActivity, text: String): CommentNewFragment {
        assertTrue(TestApp.waitFor { main.supportFragmentManager.fragments.any { it is CommentNewFragment && it.view != null } })
        // Each add, reply or edit opens a CommentNewFragment, so the last one in the manager is
        // the screen just opened.
        val screen = main.supportFragmentManager.fragments.filterIsInstance<CommentNewFragment>().last()
        screen.requireView().findViewById<TextInputEditText>(R.id.input).setText(text)
        screen.requireView().findViewById<android.view.View>(R.id.send).performClick()
        return screen
    }

    /** Taps the button of the row that shows the text. */
    private fun tap(fragment: CommentsFragment, text: String, button: Int) {
        val recycler = fragment.requireView().findViewById<RecyclerView>(R.id.recycler)
        // The text must be in the list: indexOf would give -1 and the wait below would fail.
        val position = rows(fragment).indexOf(text)
        recycler.scrollToPosition(position)
        assertTrue(TestApp.waitFor { recycler.findViewHolderForAdapterPosition(position) != null })
        val row = recycler.findViewHolderForAdapterPosition(position)!!.itemView
        // Checks that the bound row shows the expected text, so the view model's order and the
        // adapter's positions agree before a button is pressed.
        assertEquals(text, row.findViewById<TextView>(R.id.comment).text.toString())
        row.findViewById<android.view.View>(button).performClick()
    }

    @Test
    fun commentsShowInThreadOrder() {
        val fragment = openComments(TestApp.startMain())
        // the seeded three come first (other tests add theirs below), the reply under its parent
        val seeded = listOf("Konečně telefon, který vydrží!", "Souhlasím, výdrž je super.", "Jak je to s fotoaparátem v noci?")
        // Filtering on the seeded texts ignores comments that other tests added, while the
        // equality still checks their order.
        assertTrue(TestApp.waitFor { TestApp.texts(fragment.requireView()).filter { it in seeded } == seeded })
        // The levels 0, 1, 0 place the second seeded comment as a reply under the first.
        assertEquals(listOf(0, 1, 0), fragment.vm.comments.value!!.take(3).map { it.level })
    }

    @Test
    fun signedInReaderWritesRepliesEditsAndDeletes() {
        val main = TestApp.startMain()
        // The reader signs in before the list opens, so sending posts at once without the sign-in
        // step.
        TestApp.signIn(main, "google-writer", "Vojta")
        val fragment = openComments(main)
        fragment.requireView().findViewById<android.view.View>(R.id.add).performClick()
        send(main, "Můj první komentář")
        assertTrue(TestApp.waitFor { rows(fragment).contains("Můj první komentář") })

        tap(fragment, "Můj první komentář", R.id.reply)
        send(main, "Odpověď na něj")
        assertTrue(TestApp.waitFor { rows(fragment).contains("Odpověď na něj") })
        // A reply made from a row's reply button sits one level below the comment it answers.
        assertEquals(1, fragment.vm.comments.value!!.first { it.content == "Odpověď na něj" }.level)

        tap(fragment, "Odpověď na něj", R.id.edit)
        send(main, "Upravená odpověď")
        assertTrue(TestApp.waitFor { rows(fragment).contains("Upravená odpověď") && !rows(fragment).contains("Odpověď na něj") })

        tap(fragment, "Upravená odpověď", R.id.delete)
        // Removing the reply leaves its parent in place.
        assertTrue(TestApp.waitFor { !rows(fragment).contains("Upravená odpověď") && rows(fragment).contains("Můj první komentář") })
    }

    @Test
    fun emptyCommentIsRefusedAndASignedOutReaderSignsInToSend() {
        val main = TestApp.startMain()
        val fragment = openComments(main)
        fragment.requireView().findViewById<android.view.View>(R.id.add).performClick()
        // An empty text is not sent: the input layout shows comment_error_empty, and the same
        // screen stays open for the next attempt.
        val screen = send(main, "")
        assertEquals(main.getString(R.string.comment_error_empty), screen.requireView().findViewById<TextInputLayout>(R.id.inputLayout).error)

        send(main, "Po přihlášení")
        assertTrue(TestApp.waitFor { shadowOf(main).peekNextStartedActivity() != null })
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, shadowOf(main).nextStartedActivity.action)
        // The sign-in result is passed straight to the screen's onActivityResult with an account
        // from TestApp. The text written before is then sent without typing it again.
        screen.onActivityResult(2, Activity.RESULT_OK, TestApp.account("google-late", "Lenka"))
        assertTrue(TestApp.waitFor { rows(fragment).contains("Po přihlášení") })
    }

    @Test
    fun refusedDeleteReadsAsAnError() {
        TestApp.useServer()
        TestApp.startGraph()
        // the first comment is somebody else's: the server refuses
        val progress = TestApp.get<DeleteCommentUC>().execute(1).progress
        assertTrue(TestApp.waitFor { progress.value is IoProgress.Error })
    }

    @Test
    fun treeFollowsParentsAndOnlyOwnLeavesAreRemovable() {
        TestApp.useServer()
        TestApp.startGraph()
        // Ownership is compared by the hashed value the comments carry, so the reader's own key is
        // hashed with md5 the same way.
        val mine = md5("me@mail.example")
        fun comment(id: Int, parent: Int, email: String) = Comment(id, email, parent, "a", Date(), "c$id", 0, false)
        // The input is unordered: roots 5, 1, 3; 2 replies to 1; 4 replies to 2. The output lists
        // roots by ascending id, each followed depth first by its replies: 1, 2, 4, then 3, then
        // 5. The levels count the ancestors: 0, 1, 2, 0, 0.
        val sorted = TestApp.get<GetCommentsUC>().sortComments(mutableListOf(
            comment(5, 0, "other"), comment(1, 0, mine), comment(2, 1, "other"), comment(3, 0, mine), comment(4, 2, mine)
        ), mine)
        assertEquals(listOf(1, 2, 4, 3, 5), sorted.map { it.id })
        assertEquals(listOf(0, 1, 2, 0, 0), sorted.map { it.level })
        // one's own comment is removable only while nobody has replied to it
        assertEquals(listOf(4, 3), sorted.filter { it.removable }.map { it.id })
    }
}
