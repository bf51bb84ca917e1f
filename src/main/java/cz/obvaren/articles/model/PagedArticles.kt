/*
 * Pairs a possibly absent category with an IoProgress status.
 */
package cz.obvaren.articles.model

import cz.obvaren.articles.db.Category
import cz.obvaren.io.IoProgress

class PagedArticles(val response: Category?, val status: IoProgress)
