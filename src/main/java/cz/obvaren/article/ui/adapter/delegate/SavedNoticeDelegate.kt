/*
 * Pairs SavedNotice with SavedNoticeHolder under the SAVED_NOTICE view type; unlike the other
 * models here, SavedNotice comes from the adapter model package rather than its chunk subpackage.
 */
package cz.obvaren.article.ui.adapter.delegate

import android.view.ViewGroup
import cz.obvaren.article.model.adapter.SavedNotice
import cz.obvaren.article.ui.adapter.AdapterDelegate
import cz.obvaren.article.ui.adapter.ArticleViewType
import cz.obvaren.article.ui.holder.SavedNoticeHolder

class SavedNoticeDelegate : AdapterDelegate<SavedNotice, SavedNoticeHolder>(SavedNotice::class, SavedNoticeHolder::class) {

    override val articleViewType: ArticleViewType
        get() = ArticleViewType.SAVED_NOTICE

    /**
     * Creation goes through SavedNoticeHolder.create with the given parent.
     */
    override fun onCreateHolder(parent: ViewGroup): SavedNoticeHolder {
        return SavedNoticeHolder.create(parent)
    }
}
