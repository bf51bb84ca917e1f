/*
 * A chunk carrying only a time value, with empty raw text.
 */
package cz.obvaren.article.model.adapter

import cz.obvaren.article.model.adapter.chunk.ArticleChunk

data class SavedNotice(
    val time: Long
) : ArticleChunk {
    override val rawText: CharSequence
        get() = ""
}
