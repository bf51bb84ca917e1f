package cz.obvaren

import cz.obvaren.log.LogLevel
import cz.obvaren.log.RootLogger

/**
 * Logging for any object: each message goes through RootLogger under the caller's class.
 */
fun Any.debug(message: String) = RootLogger.log(this, message, LogLevel.DEBUG)

fun Any.warn(message: String) = RootLogger.log(this, message, LogLevel.WARN)

fun Any.error(message: String) = RootLogger.log(this, message, LogLevel.ERROR)

fun Any.log(throwable: Throwable, message: String) =
    RootLogger.log(this, "$message: ${throwable.stackTraceToString()}", LogLevel.ERROR)
