/*
 * Plain text chunk whose raw text is its whole content.
 */
package cz.obvaren.article.model.adapter.chunk

data class Text(val text: CharSequence) : ArticleChunk {

    override val rawText: CharSequence get() {
        return text
    }

}
