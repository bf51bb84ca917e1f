/*
 * Builds a speech request from an article's chunks on an IO coroutine and delivers it to the
 * callback on the main thread. destroy cancels the shared scope, which drops any request still
 * running.
 */
package cz.obvaren.article.uc

import androidx.core.text.HtmlCompat
import cz.obvaren.article.model.adapter.ContentUi
import cz.obvaren.article.model.adapter.chunk.Header
import cz.obvaren.article.speech.SpeechRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GetArticleToSpeechUC {

    private val scope = CoroutineScope(Dispatchers.IO + Job())

    fun destroy() {
        scope.cancel()
    }

    fun execute(content: ContentUi, callback: (SpeechRequest) -> Unit) {
        scope.launch {
            val rawText = content.map {
                it.rawText
            }.reduce { acc, s -> "$acc. $s" }
            val text = HtmlCompat.fromHtml(rawText.toString(), HtmlCompat.FROM_HTML_MODE_LEGACY).toString()

            val title = content.filterIsInstance<Header>().firstOrNull()?.title ?: ""
            withContext(Dispatchers.Main) {
                callback(
                    SpeechRequest(
                        content.articleId,
                        title,
                        text,
                        null,
                    )
                )
            }
        }
    }

}
