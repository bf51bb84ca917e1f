/*
 * Article chunk for pending content, with an optional title and caption.
 */
package cz.obvaren.article.model.adapter.chunk

data class Loading(val title: CharSequence?, val caption: CharSequence?) : ArticleChunk {

    override val rawText: CharSequence get() {
        return ""
    }

}
