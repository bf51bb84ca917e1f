/*
 * Chunk with author, optional next-article hint and comment count; its raw text is the author's
 * name.
 */
package cz.obvaren.article.model.adapter.chunk

import cz.obvaren.article.model.api.ArticleTitleHint
import cz.obvaren.article.model.api.AuthorImpl

data class Footer(
    val author: AuthorImpl,
    val next: ArticleTitleHint?,
    val comments: Int
) : ArticleChunk {
    override val rawText: CharSequence
        get() = author.name
}
