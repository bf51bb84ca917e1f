package cz.obvaren.article.ui.adapter

/**
 * The ordinals serve as RecyclerView view types; this order fixes their int values.
 */
enum class ArticleViewType {
    HEADER,
    PARAGRAPH,
    IMAGE,
    HEADLINE,
    FOOTER,
    SOURCE,
    IMAGES,
    STORE,
    BLOCKQUOTE,
    BULLET,
    YOUTUBE,
    SAVED_NOTICE,
    LOADING,
    AD
}
