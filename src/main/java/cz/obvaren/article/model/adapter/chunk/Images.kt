/*
 * Groups several images into one article chunk, with a page counter that starts at zero.
 */
package cz.obvaren.article.model.adapter.chunk

class Images : ArrayList<Image>, ArticleChunk {

    constructor() : super(0)

    constructor(images: List<Image>) : super(images.size) {
        addAll(images)
    }

    var lastPage: Int = 0

    override val rawText: CharSequence get() {
        return ""
    }
}
