/*
 * Mutable list copied from sources; the group's own raw text is empty.
 */
package cz.obvaren.article.model.adapter.chunk

class Bullets(sources: List<Bullet>) : ArrayList<Bullet>(sources), ArticleChunk {
    constructor() : this(emptyList())
    override val rawText: CharSequence
        get() = ""
}
