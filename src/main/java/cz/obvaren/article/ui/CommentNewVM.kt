/*
 * Runs the create and update use cases and feeds their progress into the one stream the fragment
 * observes. Each call hands the new job's progress to swapObserver, with a lambda that copies
 * every value into _progress. The job's own LiveData is also returned.
 */
package cz.obvaren.article.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cz.obvaren.arch.SwapLiveData
import cz.obvaren.article.comment.CreateCommentUC
import cz.obvaren.article.comment.UpdateCommentUC
import cz.obvaren.io.IoProgress

class CommentNewVM(
    private val createCommentUC: CreateCommentUC,
    private val updateCommentUC: UpdateCommentUC
) : ViewModel() {

  private val _progress = SwapLiveData<IoProgress>()
  val progress: LiveData<IoProgress> = _progress

  /**
   * parentCommentId is -1 for a top-level comment.
   */
  fun createComment(articleId: Int, text: String, parentCommentId: Int): MutableLiveData<IoProgress> {
    return createCommentUC.execute(articleId, text, parentCommentId).apply {
      _progress.swapObserver(progress) { _progress.value = it }
    }.progress
  }

  fun updateComment(text: String, commentId: Int): MutableLiveData<IoProgress> {
    return updateCommentUC.execute(text, commentId).apply {
      _progress.swapObserver(progress) { _progress.value = it }
    }.progress
  }

}
