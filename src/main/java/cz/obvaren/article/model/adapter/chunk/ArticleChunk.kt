/*
 * Common type of all article elements; rawText exposes each element's text.
 */
package cz.obvaren.article.model.adapter.chunk

interface ArticleChunk {
    val rawText : CharSequence
}
