/*
 * Exercises price watches on shop offers: watching from an article's HEUREKA Store chunks, listing
 * and deleting them in the account sheet's third tab, clearing them on sign-out and restoring them
 * from the server on sign-in. It also covers how HeurekaView renders the price change and how the
 * repository rolls back refused requests. The stored helper turns HeurekaDao's rows into an
 * id-to-Location map, and most assertions compare the local table through it.
 */
package cz.obvaren

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import cz.obvaren.article.model.Location
import cz.obvaren.article.model.adapter.chunk.Store
import cz.obvaren.article.model.adapter.chunk.StoreType
import cz.obvaren.heureka.HeurekaDao
import cz.obvaren.heureka.HeurekaRepositoryImpl
import cz.obvaren.heureka.model.HeurekaImpl
import cz.obvaren.io.IoProgress
import cz.obvaren.ui.MainActivity
import cz.obvaren.ui.user.UserFragment
import cz.obvaren.ui.user.heureka.HeurekaActions
import cz.obvaren.ui.user.heureka.HeurekaFragment
import cz.obvaren.ui.user.heureka.HeurekaView
import cz.obvaren.user.UserManager
import cz.obvaren.user.model.Account
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.LooperMode

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class HeurekaTest {

    @After
    fun stop() = TestApp.reset()

    /**
     * Reads the table on a background thread and maps each watch's id to its Location.
     */
    private fun stored() = TestApp.background { TestApp.get<HeurekaDao>().getAll() }.associate { it.id to it.location }

    /** The account sheet's Heureka tab. */
    private fun heurekaTab(main: MainActivity): View {
        main.findViewById<TextView>(R.id.userText).performClick()
        // The sheet lives in a child fragment manager, so the children of every top-level fragment
        // are searched for a UserFragment with a view.
        fun sheet() = main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.firstOrNull { it is UserFragment && it.view != null }
        assertTrue(TestApp.waitFor { sheet() != null })
        // The tab at index 2 holds the HeurekaFragment.
        sheet()!!.requireView().findViewById<TabLayout>(R.id.tabs).let { it.selectTab(it.getTabAt(2)) }
        assertTrue(TestApp.waitFor { sheet()!!.childFragmentManager.fragments.any { it is HeurekaFragment && it.view != null } })
        return sheet()!!.childFragmentManager.fragments.first { it is HeurekaFragment }.requireView()
    }

    @Test
    fun readerWatchesTwoDeletesOneAndGetsTheOtherBackFromTheServer() {
        val main = TestApp.startMain()
        TestApp.signIn(main, "google-watcher", "Hana")
        val title = "Recenze: Telefon Meteor X s baterií na týden"
        assertTrue(TestApp.waitFor { TestApp.viewWithText(main.window.decorView, title) != null })
        TestApp.click(TestApp.viewWithText(main.window.decorView, title)!!)
        val article = TestApp.shownArticle(main)
        val recycler = article.requireView().findViewById<RecyclerView>(R.id.recycler)
        // Only Store chunks of type HEUREKA are tapped, each after scrolling its row into view.
        // The two watches, 501 and 502, then end up stored as REMOTE.
        article.vm.content.value!!.withIndex().filter { (it.value as? Store)?.type == StoreType.HEUREKA }.forEach { (position, _) ->
            recycler.scrollToPosition(position)
            assertTrue(TestApp.waitFor { recycler.findViewHolderForAdapterPosition(position) != null })
            recycler.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.heureka).performClick()
        }
        assertTrue(TestApp.waitFor { stored() == mapOf(501 to Location.REMOTE, 502 to Location.REMOTE) })
        // The chip for offer 502 is expected to switch to the heureka_remote label once its watch
        // is stored remotely.
        val chip = recycler.findViewHolderForAdapterPosition(article.vm.content.value!!.indexOfLast { it is Store && it.id == 502 })!!.itemView.findViewById<TextView>(R.id.heureka)
        assertTrue(TestApp.waitFor { chip.text == main.getString(R.string.heureka_remote) })
        main.onBackPressed()

        // the tab lists both; the headphones' watch is deleted
        val tab = heurekaTab(main)
        assertTrue(TestApp.waitFor { TestApp.texts(tab).containsAll(listOf("Meteor X 128 GB", "Sluchátka Tichá noc")) })
        // Walks up from the product name to its HeurekaView row, then presses that row's delete
        // button.
        TestApp.viewWithText(tab, "Sluchátka Tichá noc")!!.let { generateSequence(it) { v -> v.parent as? View }.first { v -> v is HeurekaView } }
            .findViewById<View>(R.id.delete).performClick()
        assertTrue(TestApp.waitFor { stored() == mapOf(501 to Location.REMOTE) })

        // signed out the watches go; signed in again they come from the server with its prices
        // (8 990 against 9 990)
        TestApp.get<UserManager>().signOut()
        assertTrue(TestApp.waitFor { stored().isEmpty() && TestApp.get<UserManager>().getCurrentUser().value == Account.None })
        TestApp.signIn(main, "google-watcher", "Hana")
        assertTrue(TestApp.waitFor { stored() == mapOf(501 to Location.REMOTE) })
        val again = heurekaTab(main)
        // The percentage is the price change against the start: (9990 − 8990) / 9990 ≈ 10.01 %, so
        // the server's prices replaced the local ones.
        assertTrue(TestApp.waitFor { TestApp.texts(again).containsAll(listOf("Meteor X 128 GB", "10.01 %")) && !TestApp.texts(again).contains("Sluchátka Tichá noc") })
    }

    @Test
    fun percentAndIconFollowThePriceAgainstTheStart() {
        val context = RuntimeEnvironment.getApplication()
        // The view is built outside any screen, so a themed context is wrapped around the
        // application for its styled attributes.
        val view = HeurekaView(android.view.ContextThemeWrapper(context, R.style.AppTheme))
        val none = object : HeurekaActions {
            override fun onHeurekaClicked(heureka: cz.obvaren.heureka.Heureka) {}
            override fun onHeurekaDeleteClicked(heureka: cz.obvaren.heureka.Heureka) {}
        }
        fun shown(start: Int, price: Int): Pair<String, Int> {
            // The same view is bound again for each case, so each result reflects only the latest
            // bind.
            view.bind(HeurekaImpl(1, start, price, "n", "l", "t", location = Location.REMOTE), none)
            return view.findViewById<TextView>(R.id.percentChange).let { it.text.toString() to it.currentTextColor }
        }
        // The text shows the change's size against the start, for example 25 / 100 = 25.00 %, or
        // 10.00 % for 100 to 90. The direction shows only in the colour: up, flat or down.
        assertEquals("25.00 %" to context.getColor(R.color.heureka_price_up), shown(100, 125))
        assertEquals("0.00 %" to context.getColor(R.color.heureka_price_flat), shown(100, 100))
        assertEquals("10.00 %" to context.getColor(R.color.heureka_price_down), shown(100, 90))
    }

    @Test
    fun aRefusedWatchIsNotKeptAndARefusedDeleteStaysWatched() {
        TestApp.useServer()
        TestApp.startGraph()
        // signed out, the server refuses both
        val repository = TestApp.get<HeurekaRepositoryImpl>()
        // The error has to arrive, and the local watch has to be removed again, before the wait
        // succeeds.
        val created = repository.create(Store(StoreType.HEUREKA, "8 990 Kč", "Meteor X 128 GB", "Meteor", "l", "t", 501)).progress
        // the error is posted before the repository rolls the watch back, so both are waited for
        assertTrue(TestApp.waitFor { created.value is IoProgress.Error && stored().isEmpty() })

        // The watch is inserted straight into the DAO, so the delete has a stored row to work on.
        // single() requires exactly that one row.
        TestApp.background { TestApp.get<HeurekaDao>().insert(HeurekaImpl(502, 2290, 2490, "n", "l", "t", location = Location.REMOTE)) }
        val deleted = repository.delete(TestApp.background { TestApp.get<HeurekaDao>().getAll() }.single()).progress
        // After the refused delete, the row is still stored with its REMOTE location.
        assertTrue(TestApp.waitFor { deleted.value is IoProgress.Error && stored() == mapOf(502 to Location.REMOTE) })
    }
}
