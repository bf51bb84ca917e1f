/*
 * Sends a comment edit only for Account.Legacy users; other users, or a null result from the
 * repository, get an IoJob whose progress already reads Error.
 */
package cz.obvaren.article.comment

import androidx.lifecycle.MutableLiveData
import cz.obvaren.arch.repository.IoJob
import cz.obvaren.article.comment.model.UpdateComment
import cz.obvaren.io.IoProgress
import cz.obvaren.user.UserManager
import cz.obvaren.user.model.Account
import kotlinx.coroutines.Job

class UpdateCommentUC(
    private val userManager: UserManager,
    private val repository: CommentsRepository
) {

    fun execute(text: String, commentId: Int): IoJob {
        return when (userManager.getUser()) {
            is Account.Legacy -> repository.updateComment(UpdateComment(text, commentId))
            else -> null
        } ?: IoJob(Job(), MutableLiveData<IoProgress>().apply { // otherwise an already failed job
            // This is setValue, which LiveData allows only on the main thread.
            value = IoProgress.Error(null, null)
        })
    }

}
