/*
 * Exposes the stored stream and the progress of its updates, on top of StorageVM's save and delete
 * actions. Each update call starts a run of StreamUpdateUC and swaps the progress LiveData over to
 * that run's result.
 */
package cz.obvaren.ui.stream

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import cz.obvaren.arch.SwapLiveData
import cz.obvaren.article.uc.DeleteArticleUC
import cz.obvaren.article.uc.SaveArticleUC
import cz.obvaren.articles.model.Stream
import cz.obvaren.articles.uc.StreamDataUC
import cz.obvaren.articles.uc.StreamUpdateUC
import cz.obvaren.io.IoProgress
import cz.obvaren.ui.base.StorageVM

/**
 * ViewModel for reading stream
 *
 */
class StreamVM(
        private val streamData: StreamDataUC,
        private val update: StreamUpdateUC,
        saveArticle: SaveArticleUC,
        deleteArticle: DeleteArticleUC) : StorageVM(saveArticle, deleteArticle) {

    private var lastUpdateAttempt = 0L
    /**
     * Starts from the use case's last known progress, so a new screen can show an update already
     * in flight.
     */
    private val progressData = SwapLiveData<IoProgress>(update.lastProgress)

    val progress: LiveData<IoProgress>
        get() = progressData

    val stream: LiveData<Stream>
        get() = streamData.getStream()

    fun considerUpdate() {
        // Requests within 500 ms of the last one are dropped; forceUpdate bypasses this and
        // doesn't move the timestamp.
        if (System.currentTimeMillis() - lastUpdateAttempt > 500) {
            lastUpdateAttempt = System.currentTimeMillis()
            val data = update.execute(false)
            // Swapping replaces the previous run's observer, so progress reflects only the latest
            // request.
            progressData.swapObserver(data, Observer { progressData.value = it })
        }
    }

    fun forceUpdate() {
        val data = update.execute(true)
        progressData.swapObserver(data, Observer { progressData.value = it })
    }

}
