/*
 * Loads one article's comments and deletes comments, exposing the list, the load progress and the
 * delete progress. reloadComments loads only when the article id changes. forceReloadComments
 * reloads the remembered id and returns false if none is known yet. A delete's Done is not
 * forwarded; it starts a reload instead. That reload's Done goes to both progress and
 * deleteProgress, so the delete reports done only after the list has refreshed.
 */
package cz.obvaren.article.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cz.obvaren.arch.SwapLiveData
import cz.obvaren.arch.repository.IoJob
import cz.obvaren.article.comment.DeleteCommentUC
import cz.obvaren.article.comment.GetCommentsUC
import cz.obvaren.article.comment.model.Comment
import cz.obvaren.io.IoProgress

class CommentsVM(
    private val listAll: GetCommentsUC,
    private val deleteComment: DeleteCommentUC
    ) : ViewModel() {

  private val _comments = MutableLiveData<List<Comment>>()

  private val _progress = SwapLiveData<IoProgress>()

  private val _deleteProgress = SwapLiveData<IoProgress>()

  val comments: LiveData<List<Comment>> = _comments

  val progress: LiveData<IoProgress> = _progress

  val deleteProgress: LiveData<IoProgress> = _deleteProgress
  private var articleId: Int? = null

  fun deleteComment(id: Int): MutableLiveData<IoProgress> {
    return deleteComment.execute(id).run {
      _deleteProgress.swapObserver(progress) {
        if (it is IoProgress.Done) {
          forceReloadComments()
        } else {
          _deleteProgress.value = it
        }
      }
      progress
    }
  }

  fun forceReloadComments(): Boolean {
    return articleId?.let { reloadCommentsInternal(it); true } ?: false
  }
  
  fun reloadComments(articleId: Int) {
    // For example, reloadComments(5) twice in a row loads only once; a later reloadComments(7)
    // loads again.
    if (this.articleId == null || this.articleId != articleId) {
        this.articleId = articleId
        reloadCommentsInternal(articleId)
    }
  }

  fun reloadCommentsInternal(articleId: Int): IoJob {
    return listAll.execute(articleId, _comments).apply {
      this@CommentsVM._progress.swapObserver(progress) {
        this@CommentsVM._progress.value = it
        if (it is IoProgress.Done) {
          this@CommentsVM._deleteProgress.value = it
        }
      }
    }
  }
}
