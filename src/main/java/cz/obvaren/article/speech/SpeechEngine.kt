/*
 * Reads a SpeechRequest aloud through one shared TextToSpeech instance, which is created on the
 * first read and set to a Czech voice. The text is split into chunks that fit the engine's input
 * limit, and each chunk becomes an utterance whose id ends with the article id. SpeechListener
 * reports utterance progress back here, and the engine passes starts and stops to every registered
 * SpeechCallback. current holds the request being read until the speech stops or destroy is
 * called.
 */
package cz.obvaren.article.speech

import android.content.Context
import android.speech.tts.TextToSpeech

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import java.util.UUID

object SpeechEngine : SpeechCallback {

    private var reader: TextToSpeech? = null
    private val listeners = ArrayList<SpeechCallback>()

    fun addListener(speechCallback: SpeechCallback) = listeners.add(speechCallback)
    fun removeListener(speechCallback: SpeechCallback) = listeners.remove(speechCallback)

    private val _speechPossible = MutableLiveData(true)
    /**
     * False once the engine has no Czech voice; the play control is then not offered.
     */
    val speechPossible: LiveData<Boolean> = _speechPossible

    fun setSpeechPossible(possible: Boolean) {
        _speechPossible.postValue(possible)
    }

    /**
     * The utterance id of the request's last chunk; SpeechListener ends the speech when it is done.
     */
    var lastUtteranceId: String? = null
        private set

    private val _current = MutableLiveData<SpeechRequest?>()
    val current: LiveData<SpeechRequest?> = _current

    /**
     * If the engine exists, this queues the chunks and reports whether all were accepted.
     * Otherwise it creates the engine and retries from the init callback, so a first call returns
     * before anything is queued.
     */
    fun read(context: Context, request: SpeechRequest, callback: (Boolean) -> Unit) {
        val tts = reader
        if (tts != null) {

            var success = true
            request.text
                .chunked(TextToSpeech.getMaxSpeechInputLength())
                .run {
                    // The first chunk uses QUEUE_FLUSH, which drops anything still queued, and the
                    // rest are appended; text three times the limit long gives three utterances.
                    forEachIndexed {
                        index, text ->
                        val queueMode = if (index == 0) TextToSpeech.QUEUE_FLUSH else TextToSpeech.QUEUE_ADD
                        // The utterance id ends with the article id so that SpeechListener can match it
                        val id = UUID.randomUUID().toString() + "?" + request.id.id
                        if (index == lastIndex) lastUtteranceId = id
                        // After one chunk is refused, && skips speak for every later chunk, and
                        // current is cleared.
                        success = success && tts.speak(text, queueMode, null, id) == TextToSpeech.SUCCESS
                    }
                }
            if (success) {
                _current.value = request
            } else {
                _current.value = null
            }

            callback(success)

        } else {
            // The init listener runs after construction, so reader is already assigned when it
            // reads availableLanguages. If init failed or no voice has language "cs", speech is
            // marked impossible.
            reader = TextToSpeech(context) {
                status ->
                val locale = reader?.availableLanguages?.firstOrNull { it.language == "cs" }
                if (status == TextToSpeech.SUCCESS && locale != null) {
                    reader?.setLanguage(locale)
                    read(context, request, callback)
                } else {
                    setSpeechPossible(false)
                    callback(false)
                }
            }
            reader?.setOnUtteranceProgressListener(SpeechListener(this))
        }
    }

    fun isRunning() = reader?.isSpeaking ?: false

    override fun onSpeechStart() {
        listeners.forEach { it.onSpeechStart() }
    }

    override fun onSpeechStop() {
        // Nothing is read any more, so the play control shows play again.
        _current.postValue(null)
        listeners.forEach { it.onSpeechStop() }
    }

    fun destroy() {
        reader?.stop()
        reader?.shutdown()
        reader = null
        _current.value = null
    }

}
