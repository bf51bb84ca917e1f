/*
 * Exposes a read-only optional download state and read flag.
 */
package cz.obvaren.article.model

interface ArticleMetadata {
    val download: Download?
    val read: Boolean
}
