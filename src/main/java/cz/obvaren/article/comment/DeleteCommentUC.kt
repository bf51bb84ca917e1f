/*
 * Forwards a comment id to the repository's deleteComment and returns its result.
 */
package cz.obvaren.article.comment

class DeleteCommentUC(
    private val repository: CommentsRepository
) {

    fun execute(commentId: Int) = repository.deleteComment(commentId)

}
