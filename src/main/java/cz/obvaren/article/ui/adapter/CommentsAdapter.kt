/*
 * Adapter for a comment list whose rows are created by CommentHolder with a shared action
 * delegate. update diffs the old list against the new one before swapping it. Each row is bound
 * with its comment, the comment after it and the current palette.
 */
package cz.obvaren.article.ui.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import cz.obvaren.article.comment.model.Comment
import cz.obvaren.article.ui.CommentsActionDelegate
import cz.obvaren.article.ui.holder.CommentHolder
import cz.obvaren.color.model.ColorPalette
import cz.obvaren.util.SimpleDiffCallback

class CommentsAdapter(
    private val delegate: CommentsActionDelegate,
    var palette: ColorPalette?
) : RecyclerView.Adapter<CommentHolder>() {

    private var comments: List<Comment> = emptyList()

    override fun getItemCount(): Int = comments.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentHolder {
        return CommentHolder.create(parent, delegate)
    }

    fun update(newComments: List<Comment>) {
        val result = DiffUtil.calculateDiff(SimpleDiffCallback(comments, newComments))
        comments = newComments
        result.dispatchUpdatesTo(this)
    }

    override fun onBindViewHolder(holder: CommentHolder, position: Int) {
        // getOrNull gives null for the last comment, which has no successor.
        holder.bind(comments[position], comments.getOrNull(position + 1), palette)
    }
}
