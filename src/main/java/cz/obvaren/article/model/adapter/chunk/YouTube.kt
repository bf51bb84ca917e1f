package cz.obvaren.article.model.adapter.chunk

import cz.obvaren.article.ModifiablePath

data class YouTube(val link: String, var image: String) : ArticleChunk, ModifiablePath {

    override fun getModifiablePath(): String {
        return image
    }

    /**
     * Only the thumbnail image can be replaced; the link is fixed.
     */
    override fun setModifiablePath(path: String) {
        this.image = path
    }

    override fun getRawText(): CharSequence {
        return ""
    }

}
