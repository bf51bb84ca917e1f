/*
 * Drives the article's read-aloud feature under Robolectric, with HostTextToSpeech in place of
 * TextToSpeech so each test decides which voices exist, when the engine finishes starting and when
 * each utterance ends. A typical test opens an article from a link and clicks the play chip in its
 * first row. runService then starts SpeechService from the intent the app recorded, and the test
 * calls the engine's init listener itself. The shadow keeps utterance ids in queue order, so tests
 * can end them one by one through the progress listener. SpeechEngine, the shadow's czech flag and
 * Koin live in the process, so stop resets each after every test.
 */
package cz.obvaren

import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cz.obvaren.article.model.ArticleId
import cz.obvaren.article.speech.SpeechEngine
import cz.obvaren.article.speech.SpeechRequest
import cz.obvaren.article.speech.SpeechService
import cz.obvaren.article.ui.ArticleFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.LooperMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowTextToSpeech
import java.util.Locale

/**
 * The host's speech engine: Robolectric's TextToSpeech shadow, with the voices the host offers
 * (Czech unless a test takes it away) and the utterances it has queued.
 */
@Implements(TextToSpeech::class)
class HostTextToSpeech : ShadowTextToSpeech() {
    /**
     * Utterance ids queued since the last flush, in order; tests end utterances by these ids
     * through the listener, and isSpeaking counts the engine busy while any are listed.
     */
    val utterances = mutableListOf<String>()

    /**
     * Offers cs-CZ beside US English only while the companion flag is set, so clearing it leaves
     * no Czech voice.
     */
    @Implementation
    protected fun getAvailableLanguages(): Set<Locale> = if (czech) setOf(Locale("cs", "CZ"), Locale.US) else setOf(Locale.US)

    @Implementation
    override fun speak(text: CharSequence, queueMode: Int, params: Bundle?, utteranceId: String): Int {
        // QUEUE_FLUSH replaces the queue, so the recorded ids restart with this one; QUEUE_ADD
        // appends to them.
        if (queueMode == TextToSpeech.QUEUE_FLUSH) utterances.clear()
        utterances += utteranceId
        // the test ends each utterance itself, through the listener
        return super.speak(text, queueMode, params, null)
    }

    /**
     * Busy while the engine is not stopped and at least one id has been queued since the last
     * flush.
     */
    @Implementation
    protected fun isSpeaking() = !isStopped && utterances.isNotEmpty()

    companion object {
        // Process-wide, so a change outlives its test; stop sets it back to true after each one.
        var czech = true
    }
}

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = [HostTextToSpeech::class])
class SpeechTest {

    @After
    fun stop() {
        SpeechEngine.destroy()
        SpeechEngine.setSpeechPossible(true)
        // Runs what the resets posted to the paused main looper now, rather than during the next
        // test.
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        HostTextToSpeech.czech = true
        TestApp.reset()
    }

    private fun playChip(article: ArticleFragment): View {
        val recycler = article.requireView().findViewById<RecyclerView>(R.id.recycler)
        // The first row, which holds the play chip, is bound only once the article's content
        // reaches the adapter, so the looper runs until it exists.
        assertTrue(TestApp.waitFor { recycler.findViewHolderForAdapterPosition(0) != null })
        return recycler.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.play)
    }

    /** The system starts the service the app asked for. */
    private fun runService(): SpeechService {
        // The click only records a start request on the shadow application; each call waits for
        // one and pops it, so it consumes exactly one started service.
        assertTrue(TestApp.waitFor { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null })
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        // Builds the service with that intent and runs onCreate, then onStartCommand with flags 0
        // and start id 1.
        return Robolectric.buildService(SpeechService::class.java, intent).create().startCommand(0, 1).get()
    }

    /**
     * The app creates the TextToSpeech, so its shadow is taken from the last instance recorded;
     * after a second play this is the new engine.
     */
    private fun engine(): HostTextToSpeech = Shadow.extract(ShadowTextToSpeech.getLastTextToSpeechInstance())

    @Test
    fun playReadsEveryChunkShowsTheNotificationAndStopEndsIt() {
        val article = TestApp.shownArticle(TestApp.openLink("https://news-portal.example/?p=104"))
        playChip(article).performClick()
        val service = runService()
        // The shadow never reports readiness on its own; SUCCESS here is what lets the engine
        // check voices and queue the text.
        engine().onInitListener.onInit(TextToSpeech.SUCCESS)
        // At least two chunks, so the steps below can end some while one still remains.
        assertTrue(engine().spokenTextList.size >= 2)
        assertTrue(TestApp.waitFor { article.vm.isPlaying.value == true })
        assertEquals(2342, shadowOf(service).lastForegroundNotificationId)
        assertEquals("read_article_channel", shadowOf(service).lastForegroundNotification.channelId)

        // the notification stays while chunks remain, and goes with the last
        val listener = engine().utteranceProgressListener
        // Every id but the last is reported done; one chunk is still queued, so the service must
        // stay in the foreground.
        engine().utterances.dropLast(1).forEach { listener.onDone(it) }
        assertFalse(shadowOf(service).isForegroundStopped)
        // Ending the last queued id removes the foreground notification, and the view model's
        // playing flag returns to false.
        listener.onDone(engine().utterances.last())
        assertTrue(shadowOf(service).isForegroundStopped)
        assertTrue(TestApp.waitFor { article.vm.isPlaying.value == false })

        // played again, stop ends it at once
        playChip(article).performClick()
        val again = runService()
        assertTrue(TestApp.waitFor { article.vm.isPlaying.value == true })
        playChip(article).performClick()
        // A click while playing starts the service again with a stop request; it is handed by hand
        // to the running instance with start id 2.
        val stop = shadowOf(RuntimeEnvironment.getApplication()).let { app -> TestApp.waitFor { app.peekNextStartedService() != null }; app.nextStartedService }
        again.onStartCommand(stop, 0, 2)
        // Stop halts speech and shuts the engine down, not only the notification.
        assertTrue(engine().isStopped)
        assertTrue(engine().isShutdown)
        assertTrue(shadowOf(again).isForegroundStopped)
        assertTrue(TestApp.waitFor { article.vm.isPlaying.value == false })
    }

    @Test
    fun withoutACzechVoicePlayIsNotOffered() {
        // Set before the app starts, so the engine finds only US English when it starts.
        HostTextToSpeech.czech = false
        val article = TestApp.shownArticle(TestApp.openLink("https://news-portal.example/?p=104"))
        // Before init the chip is offered; only the engine's answer about voices hides it.
        assertTrue(playChip(article).isShown)
        playChip(article).performClick()
        runService()
        engine().onInitListener.onInit(TextToSpeech.SUCCESS)
        assertTrue(TestApp.waitFor { !playChip(article).isShown })
        assertNull(engine().lastSpokenText)
    }

    @Test
    fun textIsSplitAtTheEnginesLimitAndQueued() {
        // Twice the engine's limit plus 1000 characters; with the 4000 limit the expected lengths
        // show, 9000 characters split into 4000, 4000 and 1000.
        val text = "a".repeat(TextToSpeech.getMaxSpeechInputLength() * 2 + 1000)
        val results = mutableListOf<Boolean>()
        val request = SpeechRequest(ArticleId(7, null), "t", text, null)
        // Called without the service; the callback records each result and is expected to fire
        // once, with true, after a successful init.
        SpeechEngine.read(RuntimeEnvironment.getApplication(), request) { results += it }
        engine().onInitListener.onInit(TextToSpeech.SUCCESS)
        assertEquals(listOf(true), results)
        assertEquals(listOf(4000, 4000, 1000), engine().spokenTextList.map { it.length })
        // queueMode holds the last speak call's mode, so at least the final chunk was appended
        // rather than replacing the queue.
        assertEquals(TextToSpeech.QUEUE_ADD, engine().queueMode)
        // The request stays current while its chunks are being read.
        assertNotNull(SpeechEngine.current.value)
    }
}
