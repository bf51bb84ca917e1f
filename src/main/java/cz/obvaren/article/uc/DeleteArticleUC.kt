/*
 * Deletes a stored article on the IO dispatcher and returns the job together with LiveData. The
 * LiveData starts as Loading and is posted Done once the repository call returns.
 */
package cz.obvaren.article.uc

import androidx.lifecycle.MutableLiveData

import cz.obvaren.arch.repository.IoJob
import cz.obvaren.article.StoredArticleRepository
import cz.obvaren.io.IoProgress

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DeleteArticleUC(
        private val repo: StoredArticleRepository
) {

    fun execute(id: Int): IoJob {
        val data = MutableLiveData<IoProgress>().apply {
            // Setting value directly requires execute to be called on the main thread.
            value = IoProgress.Loading
        }

        val job = CoroutineScope(Dispatchers.IO).launch {
            repo.deleteArticle(id)
            // Posting is needed off the main thread; if deleteArticle throws, Done is never
            // posted.
            data.postValue(IoProgress.Done)
        }

        return IoJob(job, data)
    }
}
