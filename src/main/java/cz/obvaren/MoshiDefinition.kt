/*
 * Koin definition that exposes the result of moshi(), declared only as Definition<out Any?>.
 */
package cz.obvaren

import org.koin.core.definition.Definition

val MoshiDefinition: Definition<out Any?> = {
    moshi()
}
