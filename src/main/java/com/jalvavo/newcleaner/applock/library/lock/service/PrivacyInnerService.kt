/*
 * Runs a brief foreground cycle when started: the service waits one second, goes to the foreground
 * with a bare notification under id 1220, then at once drops foreground state, cancels that
 * notification and stops itself. Any exception in these steps is caught and only its message is
 * logged.
 */
package com.jalvavo.newcleaner.applock.library.lock.service

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.support.v4.app.NotificationCompat
import com.jalvavo.basemodule.log.Logger
import com.jalvavo.newcleaner.R
import com.jalvavo.newcleaner.notification.NotificationService

class PrivacyInnerService : Service() {
    override fun onBind(intent: Intent?): IBinder {
        TODO("not implemented")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger.log("jdoe", "PrivacyInnerService on start")
        try {
            Thread.sleep(1000)
            // startForeground and cancel use the same id 1220. stopForeground(true) removes the
            // notification, and the cancel clears that id once more.
            startForeground(1220, createNotification())
            stopForeground(true)
            val notificationManager = this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancel(1220)
            stopSelf()
        } catch (e: Exception) {
            Logger.log("jdoe", e.message.toString())
        }

        return super.onStartCommand(intent, flags, startId)
    }

    fun createNotification(): Notification {
        // The channel setup call runs before the builder takes NotificationService.channelId.
        NotificationService.createChannel(this)
        val builder = NotificationCompat.Builder(this, NotificationService.channelId)
        builder.setSmallIcon(R.drawable.ic_launcher)
        return builder.build()
    }
}
