/*
 * Declares the one call every logger implements: caller, message and severity.
 */
package cz.obvaren.log

interface Logger {
    fun log(caller : Any, message : String, level : LogLevel)
}
