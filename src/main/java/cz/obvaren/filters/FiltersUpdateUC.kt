/*
 * Use case that asks FiltersRepository to consider an update and returns its progress as LiveData.
 */
package cz.obvaren.filters

import androidx.lifecycle.LiveData
import cz.obvaren.arch.uc.CachedProgressUC
import cz.obvaren.io.IoProgress

class FiltersUpdateUC(private val repository: FiltersRepository) : CachedProgressUC(repository) {

    fun execute(): LiveData<IoProgress> = repository.considerUpdate()
}
