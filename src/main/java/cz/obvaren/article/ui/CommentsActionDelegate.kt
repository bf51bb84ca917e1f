package cz.obvaren.article.ui

import cz.obvaren.article.comment.model.Comment

/**
 * Callbacks from the comment list for links and per-comment actions.
 */
interface CommentsActionDelegate {
  fun onLinkClick(link: String)
  fun onReply(comment: Comment)
  fun onEdit(comment: Comment)
  fun onDelete(comment: Comment)
  // A tap on the comment itself does nothing unless a screen wants it.
  fun onCommentClick(comment: Comment) = Unit
}
