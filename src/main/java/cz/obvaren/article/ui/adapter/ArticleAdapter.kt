/*
 * RecyclerView adapter that renders an article as a list of chunks by routing each chunk to an
 * AdapterDelegate. getItemViewType uses the first delegate whose model class equals the chunk's
 * class. onCreateViewHolder uses the first delegate whose view type matches. onBindViewHolder
 * offers the row to every delegate, so only the exact model and holder pair binds. The shared
 * ChunkHint carries download, subscription, playback and palette state to holders; each setter
 * changes it and then notifies only the rows it affects.
 */
package cz.obvaren.article.ui.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import cz.obvaren.article.model.Download
import cz.obvaren.article.model.adapter.ChunkHint
import cz.obvaren.article.model.adapter.ContentUi
import cz.obvaren.article.model.adapter.chunk.Ad
import cz.obvaren.article.model.adapter.chunk.ArticleChunk
import cz.obvaren.article.ui.adapter.delegate.AdDelegate
import cz.obvaren.article.ui.adapter.delegate.BlockquoteDelegate
import cz.obvaren.article.ui.adapter.delegate.BulletDelegate
import cz.obvaren.article.ui.adapter.delegate.FooterDelegate
import cz.obvaren.article.ui.adapter.delegate.HeaderDelegate
import cz.obvaren.article.ui.adapter.delegate.HeadlineDelegate
import cz.obvaren.article.ui.adapter.delegate.ImageDelegate
import cz.obvaren.article.ui.adapter.delegate.ImagesDelegate
import cz.obvaren.article.ui.adapter.delegate.LoadingDelegate
import cz.obvaren.article.ui.adapter.delegate.SavedNoticeDelegate
import cz.obvaren.article.ui.adapter.delegate.SourceDelegate
import cz.obvaren.article.ui.adapter.delegate.StoreDelegate
import cz.obvaren.article.ui.adapter.delegate.TextDelegate
import cz.obvaren.article.ui.adapter.delegate.YouTubeDelegate
import cz.obvaren.article.ui.holder.ArticleHolder
import cz.obvaren.color.model.ColorPalette
import cz.obvaren.util.DummyDiffCallback

class ArticleAdapter(
    private val hint: ChunkHint,
    private var data: ContentUi) : RecyclerView.Adapter<ArticleHolder<*>>() {

    private val delegates = ArrayList<AdapterDelegate<*,*>>()

    override fun getItemCount(): Int = data.size

    /**
     * Lookups stop at the first match, so list order decides which delegate wins if two accept the
     * same class or view type.
     */
    init {
        delegates += HeaderDelegate()
        delegates += TextDelegate()
        delegates += ImageDelegate()
        delegates += HeadlineDelegate()
        delegates += FooterDelegate()
        delegates += SourceDelegate()
        delegates += ImagesDelegate()
        delegates += StoreDelegate()
        delegates += BulletDelegate()
        delegates += BlockquoteDelegate()
        delegates += YouTubeDelegate()
        delegates += SavedNoticeDelegate()
        delegates += LoadingDelegate()
        delegates += AdDelegate()
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArticleHolder<*> {
        delegates.forEach { delegate ->
            if (delegate.accepts(viewType)) {
                return delegate.onCreateHolder(parent) as ArticleHolder<ArticleChunk>
            }
        }

        // Reached when no delegate reports this view type.
        throw IllegalStateException("Cannot create ViewHolder for $viewType")
    }

    override fun onBindViewHolder(holder: ArticleHolder<*>, position: Int) {
        val model = data[position]

        // Delegates whose classes do not match return without binding, so at most the exact pair
        // binds the holder.
        delegates.forEach { delegate ->
            delegate.onBindViewHolder(holder, model, hint)
        }
    }

    override fun getItemViewType(position: Int): Int {
        val model = data[position]

        delegates.forEach { delegate ->
            if (delegate.accepts(model)) {
                return delegate.getViewType()
            }
        }

        // Reached when the chunk's class has no delegate.
        throw IllegalStateException("Cannot find proper ViewType for $model")
    }

    fun setData(contentUi: ContentUi) {
        // Computes the diff against the old list first, then swaps the data before dispatching so
        // the notified positions match the new list.
        DiffUtil.calculateDiff(
            DummyDiffCallback(
                old = data,
                new = contentUi
            )
        ).also {
            data = contentUi
            it.dispatchUpdatesTo(this)
        }
    }

    fun setDownloaded(download: Download?) {
        hint.setDownload(download)
        // Rebinds only the first row.
        notifyItemChanged(0)
    }

    fun setHasSubscription(value: Boolean) {
        hint.hasSubscription = value
        // Only Ad rows are rebound; other chunks keep their current views.
        data.forEachIndexed { index, chunk ->
            if (chunk is Ad) {
                notifyItemChanged(index)
            }
        }
    }

    fun setIsPlaying(isArticlePlaying: Boolean) {
        hint.isPlaying = isArticlePlaying
        // Like setDownloaded, only the first row is rebound.
        notifyItemChanged(0)
    }

    fun setPalette(palette: ColorPalette?) {
        hint.palette = palette
        // A palette change affects every row, so the whole range is rebound.
        notifyItemRangeChanged(0, itemCount)
    }
}
