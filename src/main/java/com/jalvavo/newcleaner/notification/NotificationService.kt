/*
 * A started service that posts or refreshes one fixed notification. NotificationActions.refresh
 * starts it with the refresh extra; onStartCommand checks that extra, posts the notification and
 * stops itself. The same id is used every time, so each refresh replaces the previous
 * notification, and tapping it opens SplashActivity.
 */
package com.jalvavo.newcleaner.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.support.v4.app.NotificationCompat
import com.jalvavo.newcleaner.R
import com.jalvavo.newcleaner.UI.activity.SplashActivity

/** Posts, or updates, the app's own notification on the refresh action. */
class NotificationService : Service() {
    companion object {
        const val notificationId = 1001
        const val channelId = "newcleaner"

        /** The channel that the app's notifications go to; Android 8 and up need it to exist. */
        fun createChannel(context: Context) {
            // Versions below Android 8 have no channels. Creating a channel that already exists
            // with the same values changes nothing, so running this before every post does no
            // harm.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
                        NotificationChannel(channelId, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW))
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Any other start, including one with a null intent, posts nothing.
        if (intent?.getStringExtra(NotificationActions.actionExtraKey) == NotificationActions.refreshAction) {
            postNotification()
        }
        // stopSelf(startId) stops the service only if no newer start has arrived, so a refresh
        // that came in meanwhile is still handled.
        stopSelf(startId)
        // NOT_STICKY: if the process is killed, the service is not restarted with a null intent.
        return START_NOT_STICKY
    }

    private fun postNotification() {
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        createChannel(this)
        // Request code 0 with the same Intent means repeated calls get the same PendingIntent.
        // FLAG_IMMUTABLE fits because its target never changes.
        val open = PendingIntent.getActivity(this, 0, Intent(this, SplashActivity::class.java), PendingIntent.FLAG_IMMUTABLE)
        val notification = NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.notification_content))
                .setContentIntent(open)
                .build()
        // The same id replaces the notification already shown instead of adding another.
        manager.notify(notificationId, notification)
    }
}
