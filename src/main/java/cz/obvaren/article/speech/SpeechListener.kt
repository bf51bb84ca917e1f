/*
 * Turns TextToSpeech progress callbacks into start and stop calls on SpeechEngine. Every utterance
 * start reports a start. A stop is reported when the last chunk finishes, or when an utterance is
 * stopped or fails and its id ends with the current request's article id.
 */
package cz.obvaren.article.speech

import android.speech.tts.UtteranceProgressListener

class SpeechListener(private val engine: SpeechEngine) : UtteranceProgressListener() {

    /**
     * With no current request nothing matches, so stops and errors are ignored.
     */
    private fun isCurrent(utteranceId: String): Boolean {
        val idSuffix = engine.current.value?.id?.id?.toString() ?: return false
        return utteranceId.endsWith(idSuffix)
    }

    override fun onDone(utteranceId: String) {
        // Each chunk is an utterance; only the last one's end is the end of the speech.
        if (utteranceId == engine.lastUtteranceId) {
            engine.onSpeechStop()
        }
    }

    override fun onError(utteranceId: String) {
        onError(utteranceId, -1)
    }

    override fun onStart(utteranceId: String) {
        engine.onSpeechStart()
    }

    override fun onStop(utteranceId: String, interrupted: Boolean) {
        if (isCurrent(utteranceId)) {
            engine.onSpeechStop()
        }
    }

    override fun onError(utteranceId: String, errorCode: Int) {
        if (isCurrent(utteranceId)) {
            engine.onSpeechStop()
        }
    }
}
