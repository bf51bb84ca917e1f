/*
 * Turns a new-article push message into an Android notification. handle drops messages older than
 * a day, articles already read (unless preferences allow them) and articles outside the chosen
 * categories. It then ensures the "articles" channel exists and builds a notification with open
 * and share actions. When there is an image, it blocks on Glide to attach a big picture and saves
 * the extracted colors. Finally it posts a group summary through onNotification, then the article
 * itself under its id. lastNotificationAt is the only mutable state, kept across calls to throttle
 * that summary.
 */
package cz.obvaren.push.handler

import cz.obvaren.article.util.shareIntent
import cz.obvaren.color.considerColorExtraction
import cz.obvaren.debug
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import cz.obvaren.R
import cz.obvaren.article.StoredArticleRepository
import cz.obvaren.color.ColorRepository
import cz.obvaren.push.model.NewArticleMessage
import cz.obvaren.ui.MainActivity
import cz.obvaren.user.Preferences

import java.util.concurrent.TimeUnit

class NewArticleHandler(private val context: Context,
                        private val preferences: Preferences,
                        private val storedArticle: StoredArticleRepository,
                        private val colorRepository: ColorRepository) : IHandler<NewArticleMessage> {

    /**
     * Time of the last posted summary; starting at 0 makes the first summary always pass the
     * 5-second check in onNotification.
     */
    private var lastNotificationAt: Long = 0L

    /**
     * Alternating off/on durations in milliseconds, starting with no delay; shared by the channel
     * and the pre-channel builder path.
     */
    private val vibrationPattern = longArrayOf(0, 150, 125, 75, 100, 20)

    fun getManager() : NotificationManager {
        return context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    /**
     * Any exception while building the URI yields null, and both callers then leave the sound
     * unset.
     */
    fun getRingtoneUri() : Uri? {
        return try {
            Uri.parse(
                    if(preferences.notificationSound == "DEF") {
                        //bundled default sound
                        "android.resource://${context.packageName}/2097676288"
                    } else {
                        // Any value other than the marker is parsed as-is as a sound URI.
                        preferences.notificationSound
                    }
            )
        } catch (e: Exception) {
            null
        }
    }

    fun handle(sentAt: Long, data: NewArticleMessage) {
        val ttl: Long = TimeUnit.DAYS.toMillis(1)

        // A sentAt of 0 is let through. Otherwise the message must be at most 24 hours old, e.g.
        // now = 100,000,000 ms gives a cutoff of 13,600,000 ms.
        val fromRightTime: Boolean = sentAt == 0L || (System.currentTimeMillis() - ttl) <= sentAt

        // When read articles may also notify, the lookup is skipped. Otherwise an article passes
        // unless its stored metadata marks it read; a new article has no metadata yet.
        val unread: Boolean = if(preferences.notificationNotifyRead) {
            true
        } else {
            storedArticle.getMetadataSync(data.id)?.read != true
        }

        val allowedCategories: Collection<Int> = preferences.notificationCategoriesList
        //-1 allows all categories
        val allowedCategory: Boolean = if(allowedCategories.contains(-1)) {
            true
        } else {
            //check here for all mutual, known, unknown (-3 allows unknown categories)
            allowedCategories.any { category ->
                data.categories.contains(category)
            } || if(allowedCategories.contains(-3)) {
                // Example: allowed [5, -3] and article categories [7, 99] with only 7 known leave
                // [99], so the article passes as having an unknown category.
                val differentiate = data.categories.toMutableList()
                differentiate.removeAll(Preferences.CATEGORIES_KNOWN)
                differentiate.isNotEmpty()
            } else {
                false
            }
        }


        //only filtered
        if(fromRightTime && (unread && allowedCategory)) {

            //notification channels only on API 26+
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                //check & set up channel at least once
                if (manager.getNotificationChannel("articles") == null) {
                    val channel = NotificationChannel(
                            "articles",
                            context.getString(R.string.channel_notifications_title),
                            NotificationManager.IMPORTANCE_DEFAULT
                    )
                    channel.description = context.getString(R.string.channel_notifications_description)

                    //channel config
                    if (preferences.notificationVibrations) {
                        channel.vibrationPattern = vibrationPattern
                    }

                    //channel light
                    if (preferences.notificationLights) {
                        channel.lightColor = ContextCompat.getColor(context, R.color.notification)
                    }

                    //ringtone
                    getRingtoneUri()?.let { uri ->
                        channel.setSound(uri, null)
                    }

                    // Lets the full notification content show on the lock screen.
                    channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                    channel.setShowBadge(true)

                    manager.createNotificationChannel(channel)
                }
            }


            //build notification
            val builder = NotificationCompat.Builder(context, "articles")

            // On API 26+ the channel's settings govern sound, vibration and light; the matching
            // builder calls below take effect on older versions.
            builder.setSmallIcon(R.drawable.ic_notification)

            builder.color = ContextCompat.getColor(context, R.color.primary)

            builder.setCategory(NotificationCompat.CATEGORY_MESSAGE)

            //grouping
            builder.setGroup("articles")
            builder.setGroupSummary(false)
            // GROUP_ALERT_SUMMARY lets only the group summary alert; this child's sound and
            // vibration are suppressed when it is in the group.
            builder.setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY)

            builder.setAutoCancel(true)

            builder.setContentTitle(data.title)
            // Expires the notification after one day, the same span as the age filter above.
            builder.setTimeoutAfter(TimeUnit.DAYS.toMillis(1))

            //open intent
            val visitIntent = Intent(context, MainActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                //important for the pushes to be unique
                this.data = Uri.parse(data.url)
            }
            // The request code is always 0, so these PendingIntents are told apart only by the
            // intent's data URI. FLAG_UPDATE_CURRENT refreshes a matching one instead of creating
            // another.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, visitIntent, PendingIntent.FLAG_UPDATE_CURRENT))

            //action
            builder.addAction(R.drawable.ic_share, context.getString(R.string.activity_share_title), PendingIntent.getActivity(context, 0, shareIntent(data.url, null), PendingIntent.FLAG_UPDATE_CURRENT))

            //ringtone
            getRingtoneUri()?.let { uri ->
                builder.setSound(uri)
            }

            //vibrations
            if (preferences.notificationVibrations) {
                builder.setVibrate(vibrationPattern)
            } else {
                // A zero-length pattern sets no vibration explicitly instead of falling back to
                // the default.
                builder.setVibrate(longArrayOf(0, 0))
            }

            //light
            if (preferences.notificationLights) {
                // Blinks the notification color 300 ms on and 200 ms off.
                builder.setLights(ContextCompat.getColor(context, R.color.notification), 300, 200)
            }

            if (!data.imageUri.isNullOrBlank()) {
                //load image
                val glide = Glide.with(context)
                        .load(data.imageUri)

                // When the palette is valid, the callback stores it under the article id.
                glide.considerColorExtraction(null) { palette, _ ->
                    if (palette.isValid()) {
                        colorRepository.saveColors(data.id, palette)
                    }
                }

                // get blocks the calling thread for up to 5 seconds. A timeout or load failure
                // throws out of handle, so nothing is posted for this article.
                val glideFuture = glide.submit()
                //kinda hack, needs to be synced here to Bitmap
                val bitmap: Bitmap? = when (val glideDrawable = glideFuture.get(5, TimeUnit.SECONDS)) {
                    is BitmapDrawable -> {
                        glideDrawable.bitmap
                    }
                    is GifDrawable -> {
                        //gif drawable frame
                        glideDrawable.firstFrame
                    }
                    else -> {
                        // Other drawable types give no bitmap, and the notification keeps the
                        // plain style.
                        null
                    }
                }

                // A zero-width bitmap is skipped, and the notification stays without a big
                // picture.
                if (bitmap != null && bitmap.width > 0) {
                    builder.setStyle(
                            NotificationCompat.BigPictureStyle().also {
                                it.bigPicture(bitmap)
                                it.setBigContentTitle(data.title)
                            })
                }
            }

            val notification = builder.build()

            // The summary is posted first, then the article under its own id, so a repeated push
            // for the same id replaces the earlier notification.
            onNotification()

            //notify
            getManager().notify(data.id, notification)
        } else {
            debug("Not showing notification, allowed categories do not match - ${preferences.notificationCategoriesList}")
        }
    }

    /**
     * Synchronized so that concurrent handle calls read and update lastNotificationAt one at a
     * time.
     */
    @Synchronized
    fun onNotification() {
        // Group summaries are only built on API 24+; below that the child notifications stand
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //new Android 7.0 style, update active "group"
            val builder = NotificationCompat.Builder(context, "articles")

            builder.setSmallIcon(R.drawable.ic_notification)

            builder.color = ContextCompat.getColor(context, R.color.primary)

            builder.setCategory(NotificationCompat.CATEGORY_MESSAGE)

            //no vibrations, no sounds, no wake up!
            builder.setVibrate(longArrayOf(0, 0))
            builder.setSound(null)

            //grouping
            builder.setGroup("articles")
            // Marks this as the summary that bundles every child posted with the "articles" group
            // key.
            builder.setGroupSummary(true)
            builder.setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY)

            // Hides the timestamp, since the summary stands for many arrivals.
            builder.setShowWhen(false)

            builder.setAutoCancel(true)

            builder.setContentTitle(context.getString(R.string.notification_new_article))
            builder.setTimeoutAfter(TimeUnit.DAYS.toMillis(1))

            //open intent
            val visitIntent = Intent(context, MainActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            builder.setContentIntent(PendingIntent.getActivity(context, 0, visitIntent, PendingIntent.FLAG_UPDATE_CURRENT))

            val notification = builder.build()

            // The summary is reposted under fixed id -1 at most once per 5 seconds. Example: last
            // at 10,000 ms, now 14,000 ms gives a 4,000 ms gap and is skipped; at 15,001 ms it
            // posts.
            if (System.currentTimeMillis() - lastNotificationAt > TimeUnit.SECONDS.toMillis(5)) {
                lastNotificationAt = System.currentTimeMillis()
                getManager().notify(-1, notification)
            }
        }
    }

    companion object

}
