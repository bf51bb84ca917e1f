/*
 * Adds the app's Koin modules to the already running global Koin context, then sets up OneSignal
 * push, disables the ArticleActivity component, forces the subscription helper to be created and
 * attaches a OneSignal callback to user changes. The lazy top-level value runs this once, on first
 * access.
 */
package cz.obvaren

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager

import com.onesignal.OneSignal
import cz.obvaren.article.articleModule
import cz.obvaren.article.instant.ArticleActivity
import cz.obvaren.push.OneSignalUserCallback
import cz.obvaren.subs.SubscriptionHelper
import cz.obvaren.user.UserManager

import org.koin.core.context.GlobalContext

val standaloneApp by lazy { StandaloneApp.init() }

object StandaloneApp {

    fun init() {
        debug("Initializing standalone module app")
        val modules = listOf(
                standaloneModule,
                databaseModule,
                statusModule,
                filtersModule,
                articlesModule,
                heurekaModule,
                articleModule,
                searchModule
        )
        // Koin must already be started, since the modules are added to the existing global context
        // rather than starting a new one.
        GlobalContext.get().modules(modules)
        val koin = GlobalContext.get().koin

        // The Context comes from the root scope, so a module loaded before this must declare it.
        val context: Context = koin.rootScope.get()

        OneSignal.startInit(context)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.None)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .disableGmsMissingPrompt(true)
                .init()

        // DONT_KILL_APP keeps the running process alive while the component is switched off.
        context.packageManager.setComponentEnabledSetting(ComponentName(context, ArticleActivity::class.java), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP)

        // Resolved eagerly so the helper gets created
        koin.rootScope.get<SubscriptionHelper>()

        val userManager: UserManager = koin.rootScope.get()
        userManager.addCallback(OneSignalUserCallback())

    }

}
