/*
 * Asks NotificationService to post or update the app's notification by starting it with the
 * refresh action extra.
 */
package com.jalvavo.newcleaner.notification

import android.content.Context
import android.content.Intent

object NotificationActions {
    const val actionExtraKey = "notification_action"
    const val refreshAction = "refresh"

    fun refresh(context: Context) {
        val intent = Intent(context, NotificationService::class.java)
        // The service acts only when this exact extra value arrives.
        intent.putExtra(actionExtraKey, refreshAction)
        context.startService(intent)
    }
}
