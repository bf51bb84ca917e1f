package cz.obvaren.article.model

/**
 * Object that can be identified.
 */
interface Identifiable {
    /**
     * Local identifier.
     */
    val id: Int
}
