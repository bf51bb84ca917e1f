/*
 * Title and link of one article source, gathered into Sources.
 */
package cz.obvaren.article.model.adapter.chunk

data class Source(val title: CharSequence, val url: String)
