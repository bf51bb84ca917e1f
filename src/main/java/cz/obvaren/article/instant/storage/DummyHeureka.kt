/*
 * Implements HeurekaRepository with nothing stored: both reads give an empty list, either directly
 * or in a LiveData that already holds it. Create and both delete overloads leave the store
 * untouched and return an IoJob made from a fresh Job and an empty MutableLiveData.
 */
package cz.obvaren.article.instant.storage

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import cz.obvaren.arch.repository.IoJob
import cz.obvaren.article.model.adapter.chunk.Store
import cz.obvaren.heureka.Heureka
import cz.obvaren.heureka.HeurekaRepository

import kotlinx.coroutines.Job

class DummyHeureka : HeurekaRepository {

    override fun getAll(): List<Heureka> {
        return emptyList()
    }

    override fun getAllAsync(): LiveData<List<Heureka>> {
        return MutableLiveData<List<Heureka>>().apply { value = emptyList() }
    }

    override fun create(store: Store) = IoJob(Job(), MutableLiveData())

    override fun delete(store: Store) = IoJob(Job(), MutableLiveData())

    override fun delete(heureka: Heureka) = IoJob(Job(), MutableLiveData())

}
