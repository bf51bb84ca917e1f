package cz.obvaren.article.model.adapter.chunk

class Sources : ArrayList<Source>, ArticleChunk {

    constructor() : super(0)

    constructor(source: Source) : super(1) {
        add(source)
    }

    /**
     * Flattens several Sources into one list, keeping their order.
     */
    constructor(sources: List<Sources>) : super(sources.size) {
        for (item in sources) {
            addAll(item)
        }
    }

    override val rawText: CharSequence get() {
        // Titles A and B give "A, B"; no source gives "".
        return this.joinToString(", ") { it.title }
    }

}
