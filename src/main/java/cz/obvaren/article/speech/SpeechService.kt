/*
 * Runs article reading as a foreground service. SpeechService.read starts it with a SpeechRequest
 * extra, and onStartCommand hands the request to SpeechEngine. It then makes sure a
 * low-importance, silent notification channel exists on Android O and later, and moves into the
 * foreground with a notification whose stop action sends stopIntent back here. The service listens
 * to the engine and leaves the foreground when speech stops or reading fails. Destroying the
 * service shuts the engine down.
 */
package cz.obvaren.article.speech

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import cz.obvaren.article.R

class SpeechService : Service(), SpeechCallback {

    private val engine = SpeechEngine

    override fun onBind(intent: Intent?) = null

    override fun onCreate() {
        super.onCreate()
        engine.addListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        engine.removeListener(this)
        engine.destroy()
    }

    override fun onSpeechStart() {

    }

    override fun onSpeechStop() {
        stopForeground(true)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        val request = intent?.getParcelableExtra<SpeechRequest>(REQUEST)
        val forceStop = intent?.getBooleanExtra(FORCE_STOP, false) ?: false

        // A stop intent shuts the engine down only while it is speaking; in either case the
        // service asks not to be restarted.
        if (forceStop) {
            if (engine.isRunning()) {
                engine.destroy()
                stopForeground(true)
            }
            return START_NOT_STICKY
        } else {

            request?.let { r ->

                engine.read(this, request) { success ->
                    if (!success) {
                        stopForeground(true)
                    }
                }

                val manager = getSystemService(NOTIFICATION_SERVICE) as? NotificationManager

                if (manager != null ) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // The channel is created only once, so later starts reuse its existing
                        // settings.
                        if (manager.getNotificationChannel(ARTICLE_CHANNEL) == null) {
                            NotificationChannel(ARTICLE_CHANNEL, getString(R.string.article_tts_name), NotificationManager.IMPORTANCE_LOW).apply {
                                vibrationPattern = longArrayOf(0, 0)
                                setSound(null, AudioAttributes.Builder().build())
                            }.also {
                                manager.createNotificationChannel(it)
                            }
                        }
                    }
                }

                // A service started with startForegroundService must call startForeground
                // promptly, so the notification is posted without waiting for the engine to begin
                // speaking.
                NotificationCompat.Builder(this, ARTICLE_CHANNEL)
                    .setColor(r.color ?: ContextCompat.getColor(this, R.color.colorAccent))
                    .setSmallIcon(R.drawable.speech_icon)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setOnlyAlertOnce(true)
                    .setContentTitle(getString(R.string.article_tts_name))
                    .setContentText(r.articleName)
                    .addAction(R.drawable.speech_stop, getString(R.string.article_tts_stop), PendingIntent.getService(this, FORCE_SPEECH_STOP_PI, stopIntent(this), PendingIntent.FLAG_UPDATE_CURRENT))
                    .build()
                    .let {
                        startForeground(SPEECH_NOTIFICATION, it)
                        // START_STICKY lets the system recreate the service after it is killed;
                        // the intent then arrives as null, and onStartCommand returns
                        // START_NOT_STICKY below.
                        return START_STICKY
                    }
            }
        }

        // Reached when there is neither a request nor a stop flag.
        return START_NOT_STICKY
    }

    companion object {

        private const val SPEECH_NOTIFICATION = 2342
        private const val ARTICLE_CHANNEL = "read_article_channel"
        private const val FORCE_SPEECH_STOP_PI = 1001
        private const val REQUEST = "request"
        private const val FORCE_STOP = "force_stop"

        /**
         * This intent carries only the stop flag, so onStartCommand finds no request in it.
         */
        fun stopIntent(context: Context) = Intent(context, SpeechService::class.java).apply {
            putExtra(FORCE_STOP, true)
        }

        /**
         * Starts the service with startForegroundService, which obliges it to call
         * startForeground; onStartCommand does this.
         */
        fun read(context: Context, request: SpeechRequest) {
            Intent(context, SpeechService::class.java).apply {
                putExtra(REQUEST, request)
            }.also {
                ContextCompat.startForegroundService(context, it)
            }
        }
    }
}
