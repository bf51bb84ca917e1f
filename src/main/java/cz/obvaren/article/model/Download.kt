/*
 * Lists two download states: finished and still in progress.
 */
package cz.obvaren.article.model

enum class Download {
    DONE,
    IN_PROGRESS
}
