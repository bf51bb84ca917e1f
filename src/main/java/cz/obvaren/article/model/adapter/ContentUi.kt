/*
 * Holds an article's chunks as a list beside its id, contents, images and comments flag; generated
 * data-class equality compares those four properties, not the chunks.
 */
package cz.obvaren.article.model.adapter

import cz.obvaren.article.model.ArticleId
import cz.obvaren.article.model.TableOfContents
import cz.obvaren.article.model.adapter.chunk.ArticleChunk
import cz.obvaren.article.model.adapter.chunk.Image

data class ContentUi constructor(
    val articleId: ArticleId,
    var tableOfContents: TableOfContents? = null,
    var images: List<Image> = emptyList(),
    var hasComments: Boolean = false
) : ArrayList<ArticleChunk>(0)
