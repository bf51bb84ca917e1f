package cz.obvaren.article.model

/**
 * Object that might be identified.
 */
interface OptIdentifiable {
    /**
     * Local identifier.
     */
    val id: Int?
}
