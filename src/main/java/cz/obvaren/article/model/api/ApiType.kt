/*
 * Lists content kinds, each paired with an apiValue string; every apiValue is the constant's name
 * in lowercase, such as SAVED_NOTICE to saved_notice.
 */
package cz.obvaren.article.model.api

enum class ApiType(val apiValue: String) {
    PARAGRAPH("paragraph"),
    IMAGE("image"),
    BLOCKQUOTE("blockquote"),
    IMAGES("images"),
    YOUTUBE("youtube"),
    HEADLINE("headline"),
    APP("app"),
    SOURCE("source"),
    SOURCES("sources"),
    IFRAME("iframe"),
    LIST("list"),
    BULLET("bullet"),
    CUSTOM("custom"),
    SAVED_NOTICE("saved_notice")
}
