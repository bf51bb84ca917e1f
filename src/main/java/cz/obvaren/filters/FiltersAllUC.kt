/*
 * Use case returning the repository's observable array of all stored filters.
 */
package cz.obvaren.filters

import androidx.lifecycle.LiveData
import cz.obvaren.filters.model.Filter

class FiltersAllUC(
    private val repo: FiltersRepository) {

    fun execute(): LiveData<Array<Filter>> = repo.allFilters
}
