/*
 * Shows that the article is a saved copy, with the save time and a button that asks the hint's
 * delegate to reload. The background and button are tinted from the colour derived from the hint.
 */
package cz.obvaren.article.ui.holder

import cz.obvaren.article.util.inflate
import cz.obvaren.article.util.setupTabletPadding
import cz.obvaren.util.alpha
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import cz.obvaren.article.R
import cz.obvaren.article.model.adapter.ChunkHint
import cz.obvaren.article.model.adapter.SavedNotice
import cz.obvaren.color.TintApplicator
import kotlinx.android.synthetic.main.view_saved_notice.view.*
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SavedNoticeHolder(itemView: View) : ArticleHolder<SavedNotice>(itemView) {

    companion object {

        fun create(parent: ViewGroup): SavedNoticeHolder {
            val itemView = parent.inflate(R.layout.view_saved_notice)
            itemView.setupTabletPadding()
            return SavedNoticeHolder(itemView)
        }
    }

    override fun onBind(model: SavedNotice, hint: ChunkHint?) {
        // model.time is read as epoch milliseconds and is formatted as day, month, year and
        // 24-hour time in the default locale inside the article_saved_notice string.
        itemView.text.text = context.getString(R.string.article_saved_notice, SimpleDateFormat("dd. MM. yyyy, HH:mm", Locale.getDefault()).format(Date(model.time)))

        itemView.loadCurrent.setOnClickListener {
            // With no hint or delegate the click does nothing.
            hint?.delegate?.onReloadClicked()
        }

        @ColorInt val color = getColor(hint)

        // The background is the same colour at 5% alpha.
        itemView.setBackgroundColor(color.alpha(0.05))

        TintApplicator.apply(color, itemView.loadCurrent)
    }
}
