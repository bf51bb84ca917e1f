package cz.obvaren.article.instant

import com.onesignal.OneSignalNotificationManager
import cz.obvaren.article.articleModule
import org.koin.core.context.GlobalContext

object InstantApp {

    fun init() {

        OneSignalNotificationManager.debug(this, "Initializing instant module app")

        // Needs Koin already started; adds these modules to the running context.
        GlobalContext.get().modules(listOf(instantModule, articleModule))
    }
}
