/*
 * Builds HeurekaVM from the delete and get-stored Heureka use cases, which heurekaModule registers
 * as factories.
 */
package cz.obvaren

import cz.obvaren.heureka.uc.DeleteHeurekaUC
import cz.obvaren.heureka.uc.GetStoredHeurekaUC
import cz.obvaren.ui.user.heureka.HeurekaVM

import org.koin.core.definition.Definition

val HeurekaVmDefinition: Definition<HeurekaVM> = {
    HeurekaVM(get<DeleteHeurekaUC>(), get<GetStoredHeurekaUC>())
}
