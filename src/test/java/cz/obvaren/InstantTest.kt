/*
 * Checks the article screen when the package reports itself as an instant app. launch sets the
 * instant private flag on the shadow package info, then builds ArticleActivity with a VIEW intent
 * for the link. The test waits for the title and the loaded content, then asserts several things
 * are hidden: the save and play menu items, the play control in the first row and the control in
 * the matching Store row. It also asserts that a link on another host adds no ArticleFragment.
 * stop runs TestApp.reset after each test.
 */
package cz.obvaren

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomappbar.BottomAppBar
import cz.obvaren.article.instant.ArticleActivity
import cz.obvaren.article.model.adapter.chunk.Store
import cz.obvaren.article.model.adapter.chunk.StoreType
import cz.obvaren.article.ui.ArticleFragment
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class InstantTest {

    @After
    fun stop() = TestApp.reset()

    private fun launch(link: String): ArticleActivity {
        TestApp.useServer()
        // the host reports an instant app
        val app = RuntimeEnvironment.getApplication()
        // The flag value is read by reflection from ApplicationInfo rather than referenced
        // directly, and writing it into the mutable package info makes the package report an
        // instant app before the activity is built.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.privateFlags =
            ApplicationInfo::class.java.getField("PRIVATE_FLAG_INSTANT").getInt(null)
        return Robolectric.buildActivity(ArticleActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get()
    }

    @Test
    fun instantLaunchShowsTheArticleWithoutSavePlayAndHeureka() {
        val activity = launch("https://news-portal.example/2026/12/telefon-meteor-x/")
        assertTrue(TestApp.waitFor { TestApp.texts(activity.window.decorView).contains("Telefon Meteor X s baterií na týden") })
        val article = activity.supportFragmentManager.fragments.filterIsInstance<ArticleFragment>().single()
        assertTrue(TestApp.waitFor { article.vm.content.value != null })
        val menu = article.requireView().findViewById<BottomAppBar>(R.id.appbar).menu
        assertFalse(menu.findItem(R.id.action_save).isVisible)
        assertFalse(menu.findItem(R.id.action_play).isVisible)

        val recycler = article.requireView().findViewById<RecyclerView>(R.id.recycler)
        assertFalse(recycler.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.play).isShown)
        // This is the position of the first Store chunk of the StoreType under test in the loaded
        // content. The RecyclerView binds a holder only near what is shown, so the test scrolls
        // there and waits before looking the holder up.
        val store = article.vm.content.value!!.indexOfFirst { it is Store && it.type == StoreType.HEUREKA }
        recycler.scrollToPosition(store)
        assertTrue(TestApp.waitFor { recycler.findViewHolderForAdapterPosition(store) != null })
        assertFalse(recycler.findViewHolderForAdapterPosition(store)!!.itemView.findViewById<View>(R.id.heureka).isShown)

        // a link ArticleId.parse refuses opens nothing
        val other = launch("https://elsewhere.example/2026/12/telefon-meteor-x/")
        // The condition never holds, so this only spends time, giving the refused link a chance to
        // add a fragment before the check below.
        TestApp.waitFor(1_000) { false }
        assertTrue(other.supportFragmentManager.fragments.none { it is ArticleFragment })
    }
}
