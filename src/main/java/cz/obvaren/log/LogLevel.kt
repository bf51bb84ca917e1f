/*
 * Lists the five severities that a Logger call can carry.
 */
package cz.obvaren.log

enum class LogLevel {
    INFO,
    DEBUG,
    WARN,
    ERROR,
    VERBOSE
}
