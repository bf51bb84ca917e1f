/*
 * Each test builds the app's object graph against the server that TestApp sets up and takes a
 * repository from that graph. It then waits for the repository's background work to finish before
 * checking what it read or stored.
 */
package cz.obvaren

import androidx.lifecycle.MutableLiveData
import cz.obvaren.arch.interceptor.CredentialsInterceptor
import cz.obvaren.article.ArticleRepository
import cz.obvaren.article.model.ArticleId
import cz.obvaren.article.model.api.Content
import cz.obvaren.api.CoreApi
import cz.obvaren.articles.NewestRepository
import cz.obvaren.io.IoProgress
import cz.obvaren.status.StatusRepository
import cz.obvaren.user.UserRepository
import cz.obvaren.user.model.Account
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

/**
 * The app's repositories, built as the app builds them, read from the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class ApiTest {

    @Before
    fun start() {
        // The server is set up first, so it is already in place when startGraph builds the app's
        // objects.
        TestApp.useServer()
        TestApp.startGraph()
    }

    @After
    fun stop() = TestApp.reset()

    @Test
    fun newestRepositoryStoresAPage() {
        val repository = TestApp.get<NewestRepository>()
        TestApp.background {
            // The update runs blocking on a background thread through TestApp.background, not on
            // the test thread.
            runBlocking { repository.update(MutableLiveData(), null, 4, 0) }
        }
        // An observer keeps articles active, so its value can keep updating while waitFor polls
        // for the four stored items.
        repository.articles.observeForever { }
        assertTrue(TestApp.waitFor { repository.articles.value?.size == 4 })
        assertEquals("Recenze: Telefon Meteor X s baterií na týden", repository.articles.value!![0].title)
    }

    @Test
    fun articleRepositoryResolvesASlugAndLoadsContent() {
        // The id starts with only a slug. Loading the article fills in the numeric id, 101, as the
        // assertion below checks.
        val id = ArticleId(null, "telefon-meteor-x")
        var content: Content? = null
        val job = TestApp.get<ArticleRepository>().getArticle(id) { content = this; null }
        // The job is joined before the checks, so id and content have been filled in by then.
        TestApp.background { runBlocking { job.job.join() } }
        assertEquals(101, id.id)
        assertEquals("Recenze: Telefon Meteor X s baterií na týden", content!!.title)
        assertTrue(TestApp.waitFor { job.progress.value == IoProgress.Done })
    }

    @Test
    fun userRepositoryCreatesAnUnknownUser() {
        val account = Account.Legacy("new-google-id", "Nová Uživatelka", null, "nova@mail.example", null)
        // the status fetch the app starts with has loaded the (absent) stored user
        TestApp.background { runBlocking { TestApp.get<StatusRepository>().lastJob!!.job.join() } }
        // as at sign-in: the credentials go on the requests before the user is looked up
        TestApp.get<CredentialsInterceptor>().beforeUserSignedIn(account)
        val repository = TestApp.get<UserRepository>()
        // For an account the server doesn't know, fillSubscription ends Done, and the request that
        // follows shows that this means the user was created.
        assertEquals(IoProgress.Done, TestApp.background { runBlocking { repository.fillSubscription(account) } })
        // the server holds it now
        assertEquals("Nová Uživatelka", TestApp.background { runBlocking { TestApp.get<CoreApi>().getUserAsync() } }!!.name)
    }
}
