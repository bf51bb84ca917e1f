/*
 * Builds a CreateComment from the signed-in user and passes it to CommentsRepository, returning
 * the repository's IoJob. Only an Account.Legacy user leads to a request.
 */
package cz.obvaren.article.comment

import androidx.lifecycle.MutableLiveData
import cz.obvaren.arch.repository.IoJob
import cz.obvaren.article.comment.model.CreateComment
import cz.obvaren.io.IoProgress
import cz.obvaren.user.UserManager
import cz.obvaren.user.model.Account
import kotlinx.coroutines.Job

class CreateCommentUC(
    private val userManager: UserManager,
    private val repository: CommentsRepository
) {

    fun execute(articleId: Int, text: String, parentCommentId: Int): IoJob {
        when (val user = userManager.getUser()) {
            is Account.Legacy -> {
                // When the name is null, the email is used as the author name as well.
                val comment = CreateComment(articleId, user.email, user.name ?: user.email, text, parentCommentId)

                return repository.createComment(comment)
            }
            else -> {
                // Only legacy accounts can comment; report an error right away
                val progress = MutableLiveData<IoProgress>()
                progress.value = IoProgress.Error(null, null)
                // A new Job is paired with the already-failed progress, so callers get the same
                // IoJob shape even though no request is sent.
                return IoJob(Job(), progress)
            }
        }
    }

}
