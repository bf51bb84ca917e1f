/*
 * Koin definition that assembles HeurekaRepositoryImpl from the API client, Heureka DAO, user
 * storage and status repository, each resolved by type.
 */
package cz.obvaren

import cz.obvaren.api.ObvarenApi
import cz.obvaren.heureka.HeurekaDao
import cz.obvaren.heureka.HeurekaRepositoryImpl
import cz.obvaren.status.StatusRepository
import cz.obvaren.user.UserStorage

import org.koin.core.definition.Definition

val HeurekaRepositoryImplDefinition: Definition<HeurekaRepositoryImpl> = {
    HeurekaRepositoryImpl(get<ObvarenApi>(), get<HeurekaDao>(), get<UserStorage>(), get<StatusRepository>())
}
