/*
 * Store offer inside an article, with its kind, price, name, author, link and thumbnail; its id
 * may be null.
 */
package cz.obvaren.article.model.adapter.chunk

import cz.obvaren.article.model.Location
import cz.obvaren.article.model.OptIdentifiable

/**
 * location is LOCAL unless the caller passes another value.
 */
data class Store(val type: StoreType, val price: String, val name: CharSequence, val author: CharSequence, val link: String, val thumbnail: String, override val id: Int?, var location: Location = Location.LOCAL) : ArticleChunk, OptIdentifiable {

    override val rawText: CharSequence get() {
        return ""
    }

}
