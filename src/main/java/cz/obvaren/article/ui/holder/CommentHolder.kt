/*
 * Binds one comment row in a RecyclerView. The comment's HTML body is parsed, linkified and styled
 * in the palette color. A short relative-age label is built from the comment date, and the row,
 * reply, edit and delete clicks go to the CommentsActionDelegate. The start margin grows with the
 * comment's nesting level, and the bottom margin depends on the following comment, so the caller
 * must pass the next item, or null for the last one. Every bind sets all texts, visibilities and
 * listeners again, so a recycled holder keeps nothing from its previous comment.
 */
package cz.obvaren.article.ui.holder

import androidx.core.text.HtmlCompat
import cz.obvaren.article.util.applyStyleToLinks
import cz.obvaren.article.util.inflate
import cz.obvaren.article.util.timeDistance
import cz.obvaren.util.context
import cz.obvaren.util.getDimension
import cz.obvaren.util.getString
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView

import cz.obvaren.article.R
import cz.obvaren.article.comment.model.Comment
import cz.obvaren.article.ui.CommentsActionDelegate
import cz.obvaren.color.model.ColorPalette

import java.util.Calendar
import java.util.concurrent.TimeUnit

class CommentHolder(itemView: View, val delegate: CommentsActionDelegate) : RecyclerView.ViewHolder(itemView) {

    companion object {

        fun create(parent: ViewGroup, delegate: CommentsActionDelegate): CommentHolder {
            // Inflates view_comment against the parent and ties the new holder to the delegate
            // that receives all click actions.
            return CommentHolder(parent.inflate(R.layout.view_comment), delegate)
        }
    }

    fun bind(comment: Comment, next: Comment?, palette: ColorPalette?) {
        // With no palette, the violet resource color is used for both link styling and link text
        // color.
        val color = palette?.getColor(context) ?: ContextCompat.getColor(context, R.color.violet)

        val content = comment.content
        val parsed = HtmlCompat.fromHtml(content.trim(), HtmlCompat.FROM_HTML_MODE_COMPACT)

        // Linkify and the link styling only run when fromHtml returns a mutable
        // SpannableStringBuilder; any other result is shown as parsed, without added links.
        if (parsed is SpannableStringBuilder) {
            Linkify.addLinks(parsed, Linkify.ALL)
            parsed.applyStyleToLinks(itemView.context, color, delegate::onLinkClick)
        }

        itemView.findViewById<TextView>(R.id.comment).text = parsed
        itemView.findViewById<TextView>(R.id.comment).setLinkTextColor(color)
        itemView.findViewById<TextView>(R.id.comment).movementMethod = LinkMovementMethod.getInstance()

        // Short relative age of the comment
        val date = comment.date
        // A date in the future gives a negative elapsed value, which falls into the "now" branch.
        val elapsed = System.currentTimeMillis() - date.time
        // Example: 20 minutes is past the 15-minute limit, so the hour string is used; toHours
        // gives 0, and max clamps it to 1. An age of 40 days falls to the month branch.
        val time = when {
            elapsed < TimeUnit.MINUTES.toMillis(15) -> context.getString(R.string.comment_time_now)
            elapsed < TimeUnit.DAYS.toMillis(1) ->
                context.getString(R.string.comment_time_hour, Math.max(1L, TimeUnit.MILLISECONDS.toHours(elapsed)))
            elapsed < TimeUnit.DAYS.toMillis(31) ->
                context.getString(R.string.comment_time_day, Math.max(1L, TimeUnit.MILLISECONDS.toDays(elapsed)))
            elapsed < TimeUnit.DAYS.toMillis(365) ->
                context.getString(R.string.comment_time_month,
                    timeDistance(date.time, System.currentTimeMillis(), Calendar.MONTH))
            else ->
                context.getString(R.string.comment_time_year,
                    timeDistance(date.time, System.currentTimeMillis(), Calendar.YEAR))
        }

        itemView.findViewById<TextView>(R.id.info).text = buildString {
            append(comment.author)
            append(" \u2022 ")
            append(time)
        }

        itemView.setOnClickListener { delegate.onCommentClick(comment) }
        itemView.findViewById<TextView>(R.id.reply).setOnClickListener { delegate.onReply(comment) }
        itemView.findViewById<TextView>(R.id.delete).setOnClickListener { delegate.onDelete(comment) }
        itemView.findViewById<TextView>(R.id.edit).setOnClickListener { delegate.onEdit(comment) }

        // For removable comments and for replies (level not 0), the reply button loses its label
        // and drawable padding, but its click listener stays set.
        itemView.findViewById<TextView>(R.id.reply).apply {
            if (comment.removable || comment.level != 0) {
                text = null
                compoundDrawablePadding = 0
            }
            else {
                text = getString(R.string.comment_reply)
                compoundDrawablePadding = getDimension(R.dimen.comment_buttons_padding)
            }
        }

        itemView.findViewById<TextView>(R.id.delete).apply {
            isVisible = comment.removable
        }

        // Edit and delete are both shown only for removable comments; isGone and isVisible both
        // switch between VISIBLE and GONE.
        itemView.findViewById<TextView>(R.id.edit).apply {
            isGone = !comment.removable
        }

        itemView.updateLayoutParams {
            (this as? ViewGroup.MarginLayoutParams)?.apply {
                val additional = getDimension(R.dimen.comment_level_additional)
                val base = itemView.resources.getDimensionPixelSize(R.dimen.comment_level_base)

                // Indentation stops growing at level 4; for example, level 6 gets base + 4 ×
                // additional.
                marginStart = base + Math.min(comment.level, 4) * additional
                // When the next comment is at the same or a deeper level, only the normal gap is
                // used. When it is shallower or missing, which ends a thread, the extra
                // "additional" gap is added.
                bottomMargin = when {
                    next != null && next.level >= comment.level -> getDimension(R.dimen.comment_level_margin_bot)
                    else -> additional + getDimension(R.dimen.comment_level_margin_bot)
                }
            }
        }
    }
}
