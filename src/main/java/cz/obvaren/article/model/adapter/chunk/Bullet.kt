/*
 * List item with a nesting level; raw text is the HTML string as given.
 */
package cz.obvaren.article.model.adapter.chunk

data class Bullet(
    val level: Int,
    val html: String
) : ArticleChunk {
    override val rawText: CharSequence
        get() = html
}
