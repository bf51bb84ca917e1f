/*
 * Passes through the repository's LiveData of all stored Heureka items for observers.
 */
package cz.obvaren.heureka.uc

import androidx.lifecycle.LiveData

import cz.obvaren.heureka.Heureka
import cz.obvaren.heureka.HeurekaRepository

class GetStoredHeurekaUC(val repo: HeurekaRepository) {

    fun execute(): LiveData<List<Heureka>> = repo.getAllAsync()

}
