/*
 * Copies a location from the Heureka repository onto each Heureka-typed Store chunk whose id
 * matches a repository entry; stores without a match keep their location.
 */
package cz.obvaren.article.uc

import cz.obvaren.article.model.adapter.ContentUi
import cz.obvaren.article.model.adapter.chunk.Store
import cz.obvaren.article.model.adapter.chunk.StoreType
import cz.obvaren.heureka.HeurekaRepository

class FillHeurekaUC(
    private val heureka: HeurekaRepository,
) {

    fun execute(items: ContentUi) {
        val stores = items.filterIsInstance<Store>().filter { it.type == StoreType.HEUREKA }
        // Returning early means the repository is never queried for articles without Heureka
        // stores.
        if (stores.isEmpty()) return
        val heurekaStores = heureka.getAll()
        stores.forEach { store ->
            heurekaStores.firstOrNull { it.id == store.id }?.let {
                store.location = it.location
            }
        }
    }
}
