/*
 * Chunk wrapping one CharSequence, returned unchanged as raw text.
 */
package cz.obvaren.article.model.adapter.chunk

data class Blockquote constructor(val text: CharSequence) : ArticleChunk {
    override val rawText: CharSequence
        get() = text
}
