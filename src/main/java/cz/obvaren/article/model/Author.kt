package cz.obvaren.article.model

/**
 * Anything that can be author.
 */
interface Author {
    val id: Int
    val name: String
}
