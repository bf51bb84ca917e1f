/*
 * Pairs the YouTube chunk model with YouTubeHolder, so YouTube items in the article list are shown
 * as YOUTUBE rows.
 */
package cz.obvaren.article.ui.adapter.delegate

import android.view.ViewGroup
import cz.obvaren.article.model.adapter.chunk.YouTube
import cz.obvaren.article.ui.adapter.AdapterDelegate
import cz.obvaren.article.ui.adapter.ArticleViewType
import cz.obvaren.article.ui.holder.YouTubeHolder

class YouTubeDelegate : AdapterDelegate<YouTube, YouTubeHolder>(YouTube::class, YouTubeHolder::class) {

    override val articleViewType: ArticleViewType
        get() = ArticleViewType.YOUTUBE

    /**
     * Creation goes through YouTubeHolder.create with the given parent.
     */
    override fun onCreateHolder(parent: ViewGroup): YouTubeHolder {
        return YouTubeHolder.create(parent)
    }
}
