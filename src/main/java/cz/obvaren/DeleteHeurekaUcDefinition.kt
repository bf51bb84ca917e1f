/*
 * Koin definition that builds a DeleteHeurekaUC from the HeurekaRepository resolved by type.
 */
package cz.obvaren

import cz.obvaren.heureka.HeurekaRepository
import cz.obvaren.heureka.uc.DeleteHeurekaUC

import org.koin.core.definition.Definition

val DeleteHeurekaUcDefinition: Definition<DeleteHeurekaUC> = {
    DeleteHeurekaUC(get<HeurekaRepository>())
}
