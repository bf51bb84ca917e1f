/*
 * Exposes stored items as LiveData fetched once at construction, so every call to getData returns
 * the same instance, and deletes items through a use case.
 */
package cz.obvaren.ui.user.heureka

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import cz.obvaren.heureka.Heureka
import cz.obvaren.heureka.uc.DeleteHeurekaUC
import cz.obvaren.heureka.uc.GetStoredHeurekaUC
import cz.obvaren.io.IoProgress

class HeurekaVM(
    private val deleteHeurekaUC: DeleteHeurekaUC,
    getHeureka: GetStoredHeurekaUC
) : ViewModel() {
    fun delete(heureka: Heureka): LiveData<IoProgress> = deleteHeurekaUC.execute(heureka)
    private val data: LiveData<List<Heureka>> = getHeureka.execute()
    fun getData() = data
}
