/*
 * Appends each log call to file as one line, "date level/callerClassName: message". The write runs
 * in a coroutine launched per call, so log returns before the line is written.
 */
package cz.obvaren.log

import java.io.File
import java.util.Date
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FileLogger : Logger {

    /**
     * Must be assigned before the first log call, or the launched write throws.
     */
    lateinit var file: File

    // log line to file
    override fun log(caller: Any, message: String, level: LogLevel) {
        GlobalScope.launch {
            val name = caller::class.java.simpleName
            val lev = when(level) {
                LogLevel.INFO -> "I"
                LogLevel.DEBUG -> "D"
                LogLevel.WARN -> "W"
                LogLevel.ERROR -> "E"
                LogLevel.VERBOSE -> "V"
            }
            file.appendBytes("${Date()} $lev/$name: $message\n".toByteArray())
        }
    }
}
