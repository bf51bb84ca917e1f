/*
 * Adds instantModule and articleModule to the global Koin context, which must already be started;
 * the top-level lazy value runs init on first read.
 */
package cz.obvaren.article.instant

import cz.obvaren.debug
import cz.obvaren.article.articleModule
import org.koin.core.context.GlobalContext

val instantApp by lazy { InstantApp.init() }

object InstantApp {

    fun init() {

        debug("Initializing instant module app")

        GlobalContext.get().modules(listOf(instantModule, articleModule))
    }
}
