/*
 * Builds a CreateHeurekaUC around the HeurekaRepository that the calling Koin scope resolves each
 * time this definition runs.
 */
package cz.obvaren

import cz.obvaren.heureka.HeurekaRepository
import cz.obvaren.heureka.uc.CreateHeurekaUC
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val CreateHeurekaUCDefinition: Scope.(DefinitionParameters) -> CreateHeurekaUC = {
    CreateHeurekaUC(
        get<HeurekaRepository>()
    )
}
