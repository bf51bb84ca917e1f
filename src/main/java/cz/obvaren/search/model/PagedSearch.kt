/*
 * Pairs a search response, which may be null, with its progress status.
 */
package cz.obvaren.search.model

import cz.obvaren.io.IoProgress

class PagedSearch(val response: SearchResult?, val status: IoProgress)
