/*
 * Enumerates three place states, remote, sending and local, with no behaviour.
 */
package cz.obvaren.article.model

enum class Location {
    REMOTE,
    SENDING,
    LOCAL
}
