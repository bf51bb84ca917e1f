/*
 * Builds OnUserChangedUC from the status, future, stored-article and Heureka repositories resolved
 * by Koin.
 */
package cz.obvaren

import cz.obvaren.article.StoredArticleRepository
import cz.obvaren.articles.FutureRepository
import cz.obvaren.heureka.HeurekaRepositoryImpl
import cz.obvaren.status.StatusRepository
import cz.obvaren.user.uc.OnUserChangedUC

import org.koin.core.definition.Definition

/**
 * The Heureka dependency is looked up by the concrete HeurekaRepositoryImpl type.
 */
val OnUserChangedUcDefinition: Definition<OnUserChangedUC> = {
    OnUserChangedUC(
        get<StatusRepository>(),
        get<FutureRepository>(),
        get<StoredArticleRepository>(),
        get<HeurekaRepositoryImpl>()
    )
}
