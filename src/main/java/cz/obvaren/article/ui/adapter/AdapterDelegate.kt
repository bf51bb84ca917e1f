/*
 * Base for helpers that let one adapter handle many chunk types. Each delegate pairs one exact
 * chunk class and one exact holder class with a view type. Binding is skipped silently unless both
 * match, so the adapter can offer every row to every delegate.
 */
package cz.obvaren.article.ui.adapter

import android.view.ViewGroup

import cz.obvaren.article.model.adapter.ChunkHint
import cz.obvaren.article.model.adapter.chunk.ArticleChunk
import cz.obvaren.article.ui.holder.ArticleHolder

import kotlin.reflect.KClass

abstract class AdapterDelegate<Model: ArticleChunk, Holder: ArticleHolder<Model>>(
        private val modelClazz: KClass<Model>,
        private val holderClazz: KClass<Holder>) {

    abstract val articleViewType: ArticleViewType

    fun getViewType() = articleViewType.ordinal

    @Suppress("UNCHECKED_CAST")
    fun onBindViewHolder(holder: ArticleHolder<*>, model: Any, hint: ChunkHint) {
        // Exact class equality, so subclasses of either class are rejected.
        if (model::class != modelClazz || holder::class != holderClazz) {
            return
        }

        holder as ArticleHolder<ArticleChunk>
        model as ArticleChunk
        holder.onBind(model, hint)
    }

    abstract fun onCreateHolder(parent: ViewGroup): Holder

    fun accepts(model: Any): Boolean = model::class == modelClazz

    fun accepts(viewType: Int): Boolean = (viewType == getViewType())
}
