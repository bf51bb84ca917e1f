/*
 * Builds a table of contents only when the article has at least three Headline chunks, passing the
 * smallest headline level found; otherwise it returns null.
 */
package cz.obvaren.article.uc

import cz.obvaren.article.model.TableOfContents
import cz.obvaren.article.model.adapter.ContentUi
import cz.obvaren.article.model.adapter.chunk.Headline

class GetContentsUC {

    fun execute(content: ContentUi): TableOfContents? {
        var contents: TableOfContents? = null
        val headlines = content.filterIsInstance<Headline>()
        if (headlines.size >= 3) {
            val minLevel = headlines.map { it.level }.min()
            contents = TableOfContents(headlines, minLevel)
        }
        return contents
    }

}
