/*
 * Sets up process-wide services at app start: a file logger is registered first, then the Koin
 * dependency container starts with internetModule, userModule, baseArticleModule and
 * firebaseModule.
 */
package cz.obvaren

import android.app.Application

import cz.obvaren.log.FileLogger
import cz.obvaren.log.RootLogger
import java.io.File

import cz.obvaren.injection.baseArticleModule
import cz.obvaren.injection.firebaseModule
import cz.obvaren.injection.internetModule
import cz.obvaren.injection.userModule

import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class DtApp : Application() {

    override fun onCreate() {
        super.onCreate()
        // The log file that the log export sends
        RootLogger.loggers.add(FileLogger().apply { file = File(filesDir, "log.txt") })
        // Runs after the file logger is added, so this start message is also written to the log
        // file.
        debug("Starting DtApp")
        startKoin {
            androidContext(this@DtApp)
            modules(
                listOf(
                    internetModule,
                    userModule,
                    baseArticleModule,
                    firebaseModule
                )
            )
        }
    }
}
