/*
 * Asks the repository to delete by Heureka item or by Store; either overload returns only that
 * job's progress LiveData to observe.
 */
package cz.obvaren.heureka.uc

import androidx.lifecycle.LiveData

import cz.obvaren.article.model.adapter.chunk.Store
import cz.obvaren.heureka.Heureka
import cz.obvaren.heureka.HeurekaRepository
import cz.obvaren.io.IoProgress

class DeleteHeurekaUC(val repo: HeurekaRepository) {

    fun execute(heureka: Heureka): LiveData<IoProgress> = repo.delete(heureka).progress

    fun execute(store: Store): LiveData<IoProgress> = repo.delete(store).progress

}
