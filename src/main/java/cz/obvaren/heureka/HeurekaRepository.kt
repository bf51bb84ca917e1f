/*
 * Reads stored Heureka items, either once or as observable LiveData, and starts create or delete
 * jobs from a Store or an item.
 */
package cz.obvaren.heureka

import androidx.lifecycle.LiveData

import cz.obvaren.arch.repository.IoJob
import cz.obvaren.article.model.adapter.chunk.Store

interface HeurekaRepository {

    fun getAllAsync(): LiveData<List<Heureka>>
    fun getAll(): List<Heureka>

    fun create(store: Store): IoJob
    fun delete(store: Store): IoJob
    fun delete(heureka: Heureka): IoJob

}
