/*
 * Checks whether this app is among the enabled notification listeners, meaning the user has
 * granted it notification access.
 */
package com.jalvavo.newcleaner.notifyclean.util

import android.content.Context
import android.support.v4.app.NotificationManagerCompat

object NotifyUtils {
    fun hasNotificationAccess(context: Context) =
            NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.packageName)
}
