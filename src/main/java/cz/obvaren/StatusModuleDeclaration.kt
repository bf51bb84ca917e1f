/*
 * Adds one StatusRepository single, built from two resolved dependencies, to the given Koin
 * module.
 */
package cz.obvaren

import cz.obvaren.status.StatusRepository
import org.koin.core.module.Module

object StatusModuleDeclaration: Function1<Module, Unit> {

    override fun invoke(module: Module) {
        with(module) {
            single { StatusRepository(get(), get()) }
        }
    }

}
