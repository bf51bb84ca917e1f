/*
 * Loads an article's comments, orders them as a reply tree and posts the list to LiveData, marking
 * the current user's reply-less comments removable.
 */
package cz.obvaren.article.comment

import cz.obvaren.util.md5
import cz.obvaren.warn
import androidx.lifecycle.MutableLiveData
import cz.obvaren.article.comment.model.Comment
import cz.obvaren.user.UserManager
import java.util.ArrayDeque

class GetCommentsUC(
    private val repo: CommentsRepository,
    private val userManager: UserManager
) {

    /**
     * The user's email is MD5-hashed to compare with comment emails, and postValue lets the
     * callback post from any thread.
     */
    fun execute(articleId: Int, target: MutableLiveData<List<Comment>>) = repo.getComments(articleId) { rawComments ->
        val md5email = userManager.getUser().email?.let { md5(it) }
        val comments = sortComments(rawComments.comments, md5email)
        target.postValue(comments)
    }

    /**
     * Mutates the input list by sorting it by id and removing each placed comment, so comments
     * whose parent chain never reaches 0 are left out of the result.
     */
    fun sortComments(comments: MutableList<Comment>, md5email: String?): List<Comment> {
        val result = mutableListOf<Comment>()
        comments.sortBy { it.id }
        // Both push and poll use the head, so ids are handled last in, first out; roots 1 and 4
        // with replies 2 and 3 under 1 end as 1, 3, 2, 4.
        val queue = ArrayDeque<Int>().apply {
            push(0) // all root comments have 0 as parent
        }

        while (queue.isNotEmpty()) {

            val id = queue.poll()

            val parentComments = comments.filter { it.parent == id }
            if (comments.isNotEmpty()) {
                for (comment in parentComments) {
                    if (comment.parent == 0) {
                        result += comment
                    } else {
                        val parentIndex = result.indexOfFirst { it.id == comment.parent }
                        if (parentIndex != -1) {
                            comment.level = result[parentIndex].level + 1
                            // Each reply goes right after its parent, one level deeper, so the
                            // higher sibling ids come first.
                            result.add(parentIndex + 1, comment)
                        } else comments.warn("Cannot find parent for comment $comment")
                    }

                    queue.push(comment.id)
                    comments -= comment
                }
            }

            // check if i have permission to delete this as last child
            if (parentComments.isEmpty()) {
                // A comment with no replies is marked removable only if its email equals the hash;
                // a null hash matches none.
                result.firstOrNull { it.id == id && it.email == md5email }?.let { parent ->
                    parent.removable = true
                }
                continue
            } else if (comments.isEmpty()) {
                parentComments.forEach {
                    it.removable = it.email == md5email
                }
            }
        }
        return result
    }

}
