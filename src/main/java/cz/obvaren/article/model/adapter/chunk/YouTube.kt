/*
 * Video chunk with a link and a preview image path, where the image path is the one exposed for
 * rewriting.
 */
package cz.obvaren.article.model.adapter.chunk

import cz.obvaren.article.ModifiablePath

data class YouTube(val link: String, var image: String) : ArticleChunk, ModifiablePath {

    override var modifiablePath: String get() {
        return image
    }

    set(path) {
        this.image = path
    }

    override val rawText: CharSequence get() {
        return ""
    }

}
