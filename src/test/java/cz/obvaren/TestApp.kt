package cz.obvaren

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.gms.auth.api.signin.GoogleSignIn
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.shadows.ShadowLooper
import server.ApiServer
import java.nio.file.Path

/**
 * Test helpers: the stand-in server for the app's API, and the app's Koin state between tests.
 */
object TestApp {

    /** The stand-in's data, with the tests' own subscriber and promo codes beside the shipped data. */
    private fun server(port: Int) = ApiServer(Path.of("../stubs/server/data.json"), port, Path.of("../src/test/resources/server/subscriptions.json"))

    val server: ApiServer by lazy {
        server(0).also {
            System.setProperty(API_URL_PROPERTY, it.url())
        }
    }

    /**
     * Points the app at a free port where no server runs yet (the server is down) for the block,
     * then back at the shared server, however the block ends: a failed wait in it fails no test
     * after it.
     */
    fun serverDown(block: (port: Int) -> Unit) {
        val port = java.net.ServerSocket(0).use { it.localPort }
        System.setProperty(API_URL_PROPERTY, "http://127.0.0.1:$port/v8/")
        try {
            block(port)
        } finally {
            System.setProperty(API_URL_PROPERTY, server.url())
        }
    }

    /**
     * Brings a stand-in server up on that port for the block.
     */
    fun serverUp(port: Int, block: () -> Unit) {
        val up = server(port)
        try {
            block()
        } finally {
            up.stop()
        }
    }

    /**
     * Points the app at the stand-in; called before the app starts.
     */
    fun useServer() {
        server
    }

    /**
     * Koin lives in the process, as StandaloneApp's one-time init does: each test starts the app
     * anew, so the graph of the test before goes, and the init runs again where it ran already.
     */
    fun reset() {
        if (GlobalContext.getOrNull() != null) stopKoin()
        forgetSnackbars()
    }

    /**
     * Material's SnackbarManager lives in the process too: a snackbar that a test leaves shown, or
     * dismissed with its dismissal still queued, stays its current one. The next test's snackbar
     * then waits behind it, held only weakly, and a garbage collection in that time drops it
     * unseen. The manager forgets the test's snackbars here, as it does when their screens go.
     */
    private fun forgetSnackbars() {
        val manager = Class.forName("com.google.android.material.snackbar.SnackbarManager")
        val instance = manager.getDeclaredMethod("getInstance").apply { isAccessible = true }.invoke(null)
        listOf("currentSnackbar", "nextSnackbar").forEach { manager.getDeclaredField(it).apply { isAccessible = true }.set(instance, null) }
    }

    /**
     * The standalone graph, as MainActivity's start loads it.
     */
    fun startGraph() {
        standaloneInitAgain()
        standaloneApp
    }

    inline fun <reified T : Any> get(): T = GlobalContext.get().koin.get()

    /**
     * Runs the block off the main thread, as the app runs its database and network work, and
     * waits for its result.
     */
    fun <T> background(block: () -> T): T {
        var result: Result<T>? = null
        val thread = Thread { result = runCatching(block) }
        thread.start()
        thread.join(20_000)
        return result!!.getOrThrow()
    }

    fun standaloneInitAgain() {
        val delegate = Class.forName("cz.obvaren.StandaloneAppKt").getDeclaredField("standaloneApp\$delegate")
            .apply { isAccessible = true }.get(null) as Lazy<*>
        if (delegate.isInitialized()) StandaloneApp.init()
    }

    /**
     * Runs the main looper until the condition holds (work on other threads posts back to it).
     */
    fun waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            if (condition()) return true
            Thread.sleep(20)
        }
        return condition()
    }

    /** The visible view under the view that shows the text. */
    fun viewWithText(view: View, text: String): View? = when {
        view.visibility != View.VISIBLE -> null
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { viewWithText(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /** Clicks the view, or the nearest of its parents that takes clicks, as a tap on it would. */
    fun click(view: View) {
        generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
    }

    /** The snackbar shown under the view, if any. */
    fun snackbar(view: View): com.google.android.material.snackbar.Snackbar.SnackbarLayout? = when (view) {
        is com.google.android.material.snackbar.Snackbar.SnackbarLayout -> view
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { snackbar(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    /**
     * MainActivity started as RoutingActivity starts it, against the stand-in server.
     */
    fun startMain(): cz.obvaren.ui.MainActivity {
        useServer()
        standaloneInitAgain()
        return org.robolectric.Robolectric.buildActivity(cz.obvaren.ui.MainActivity::class.java).setup().get()
            .also { streamShown(it) }
    }

    /**
     * Waits for the home stream's top: its highlighted article. When rows arrive above the ones
     * shown, RecyclerView keeps the rows it showed in place and the new ones lie above them, so
     * the reader scrolls up. The first start in a fresh test process loads every library's
     * classes first, so it gets longer than the usual wait.
     */
    fun streamShown(main: cz.obvaren.ui.MainActivity): Boolean {
        val stream = main.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler)
        return waitFor(30_000) {
            stream.scrollToPosition(0)
            stream.findViewHolderForAdapterPosition(0)?.itemView?.takeIf { it.isShown }
                ?.findViewById<TextView>(R.id.headline)?.text?.isNotEmpty() == true
        }
    }

    /** The account chooser's answer for the account. */
    fun account(id: String, name: String): android.content.Intent = android.content.Intent()
        .putExtra(GoogleSignIn.EXTRA_ID, id).putExtra(GoogleSignIn.EXTRA_NAME, name).putExtra(GoogleSignIn.EXTRA_EMAIL, "$id@mail.example")

    /**
     * Signs in on the started app (the stream's first requests have loaded the stored user), as
     * the account chooser answers MainFragment's request (code 1).
     */
    fun signIn(main: cz.obvaren.ui.MainActivity, id: String, name: String) {
        main.supportFragmentManager.fragments.first { it is cz.obvaren.ui.MainFragment }
            .onActivityResult(1, android.app.Activity.RESULT_OK, account(id, name))
        org.junit.Assert.assertTrue(waitFor { main.findViewById<TextView>(R.id.userText).text == name.take(1) })
    }

    /**
     * MainActivity started as RoutingActivity starts it for a link, against the stand-in server;
     * `first` when no app has started before in the test.
     */
    fun openLink(link: String, first: Boolean = true): cz.obvaren.ui.MainActivity {
        useServer()
        val routing = org.robolectric.Robolectric.buildActivity(RoutingActivity::class.java,
            android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(link))).setup().get()
        if (first) standaloneInitAgain()
        return org.robolectric.Robolectric.buildActivity(cz.obvaren.ui.MainActivity::class.java,
            org.robolectric.Shadows.shadowOf(routing).nextStartedActivity).setup().get()
    }

    /** The article screen on top, once its content has come. */
    fun shownArticle(main: cz.obvaren.ui.MainActivity): cz.obvaren.article.ui.ArticleFragment {
        fun top() = main.supportFragmentManager.fragments.filterIsInstance<cz.obvaren.article.ui.ArticleFragment>().lastOrNull()
        org.junit.Assert.assertTrue(waitFor { top()?.vm?.content?.value != null })
        return top()!!
    }

    /** The texts of the visible text views under the view, in order. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
