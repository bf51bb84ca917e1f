/*
 * Asks the repository to create an entry from a Store and returns only that job's progress
 * LiveData.
 */
package cz.obvaren.heureka.uc

import androidx.lifecycle.LiveData

import cz.obvaren.article.model.adapter.chunk.Store
import cz.obvaren.heureka.HeurekaRepository
import cz.obvaren.io.IoProgress

class CreateHeurekaUC(val repo: HeurekaRepository) {

    fun execute(store: Store): LiveData<IoProgress> = repo.create(store).progress

}
