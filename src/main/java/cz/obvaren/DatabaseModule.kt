/*
 * Registers the database and seven DAO definitions as Koin singletons, passing the scope and
 * definition parameters to each.
 */
package cz.obvaren

import org.koin.dsl.module

val databaseModule = module {
    single { databaseProvider.invoke(this, it) }

    // Koin creates singletons lazily on first request, so the order of these lines does not
    // matter.
    single { FiltersDaoDefinition.invoke(this, it) }
    single { ServerStatusDaoDefinition.invoke(this, it) }

    single { ArticlesDaoDefinition.invoke(this, it) }
    single { ArticlesLocalDaoDefinition.invoke(this, it) }
    single { UserDaoDefinition.invoke(this, it) }
    single { HeurekaDaoDefinition.invoke(this, it) }
    single { ArticlesSavedDaoDefinition.invoke(this, it) }
}
