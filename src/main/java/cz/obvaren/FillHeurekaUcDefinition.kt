/*
 * Koin definition that creates FillHeurekaUC with the HeurekaRepository resolved from the
 * container.
 */
package cz.obvaren

import cz.obvaren.article.uc.FillHeurekaUC
import cz.obvaren.heureka.HeurekaRepository

import org.koin.core.definition.Definition

val FillHeurekaUcDefinition: Definition<FillHeurekaUC> = {
    FillHeurekaUC(get<HeurekaRepository>())
}
