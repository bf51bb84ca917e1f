/*
 * Bundles what a screen needs for a paged list: the pages, load and refresh progress, and the
 * refresh and retry actions.
 */
package cz.obvaren.articles.paging

import androidx.lifecycle.LiveData
import androidx.paging.PagedList
import cz.obvaren.io.IoProgress

data class Listing<T>(
        val pagedList: LiveData<PagedList<T>>,
        val networkState: LiveData<IoProgress>,
        val refreshState: LiveData<IoProgress>,
        val refresh: () -> Unit,
        val retry : () -> Unit
)
