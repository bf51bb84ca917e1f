/*
 * Receives OneSignal push notifications, reads the body as JSON and sends each message to a
 * handler chosen by its type field. The handlers and the Moshi instance are taken lazily from the
 * Koin root scope on first use, after onCreate has touched standaloneApp. Every path through
 * onNotificationProcessing returns true, including unknown types and failures.
 */
package cz.obvaren.push

import cz.obvaren.debug
import cz.obvaren.error
import cz.obvaren.log
import com.onesignal.NotificationExtenderService
import com.onesignal.OSNotificationReceivedResult
import com.squareup.moshi.Moshi

import cz.obvaren.standaloneApp
import cz.obvaren.push.handler.NewArticleHandler
import cz.obvaren.push.handler.SubscriptionChangedHandler
import cz.obvaren.push.model.BaseMessage
import cz.obvaren.push.model.NewArticleMessage

import org.json.JSONObject
import org.koin.android.ext.android.getKoin

class PushMessageService : NotificationExtenderService() {

    private val newArticleHandler: NewArticleHandler by lazy {
        getKoin().rootScope.get<NewArticleHandler>()
    }

    private val subscriptionChangedHandler: SubscriptionChangedHandler by lazy {
        getKoin().rootScope.get<SubscriptionChangedHandler>()
    }

    private val moshi: Moshi by lazy {
        getKoin().rootScope.get<Moshi>()
    }

    override fun onCreate() {
        super.onCreate()
        standaloneApp
    }

    override fun onNotificationProcessing(notification: OSNotificationReceivedResult): Boolean {
        debug("onNotificationProcessing")
        try {
            val message: String = notification.payload.body
            // optLong gives 0 when the raw payload has no numeric sent time.
            val pushSentTime: Long =
                JSONObject(notification.payload.rawPayload).optLong("google.sent_time")

            debug(message)
            // The body is parsed twice: first as BaseMessage only to read the type, then as the
            // full type-specific class.
            val baseMessage = moshi.adapter(BaseMessage::class.java).fromJson(message)
            if (baseMessage != null) {
                when (baseMessage.type) {
                    "NEW_ARTICLE" -> {
                        moshi.adapter(NewArticleMessage::class.java).fromJson(message)?.let {
                            newArticleHandler.handle(pushSentTime, it)
                        }
                        return true
                    }
                    "SUBSCRIPTION_CHANGED" -> {
                        subscriptionChangedHandler.handle(baseMessage)
                        return true
                    }
                    else -> this.error("Unknown push message with type ${baseMessage.type} received")
                }
            }
        } catch (e: Exception) {
            // Malformed JSON and handler exceptions end up here and are only logged.
            log(e, "An error has occurred during notification processing")
        }

        return true
    }
}
