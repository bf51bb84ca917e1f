/*
 * Creates UserDatabaseStorage on top of the UserDao resolved from the Koin container.
 */
package cz.obvaren

import cz.obvaren.user.UserDao
import cz.obvaren.user.UserDatabaseStorage

import org.koin.core.definition.Definition

val UserDatabaseStorageDefinition: Definition<UserDatabaseStorage> = {
    UserDatabaseStorage(get<UserDao>())
}
