/*
 * Forwards each log call to every logger in loggers, in list order.
 */
package cz.obvaren.log

object RootLogger : Logger {

    val loggers: MutableList<Logger> = mutableListOf()

    override fun log(caller : Any, message : String, level : LogLevel) {
        loggers.forEach {
            it.log(caller, message, level)
        }
    }
}
