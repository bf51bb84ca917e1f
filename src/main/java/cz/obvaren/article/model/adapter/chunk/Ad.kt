/*
 * One shared chunk instance for every ad, with empty raw text.
 */
package cz.obvaren.article.model.adapter.chunk

object Ad : ArticleChunk {
    override val rawText: CharSequence
        get() = ""
}
