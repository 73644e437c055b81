/*
 * Feature guide for notification cleaning: its button sends the user to the system's
 * notification-listener access settings, opened by leave() on top of MainActivity when needed.
 */
package com.jalvavo.newcleaner.UI.activity

import android.content.Context
import android.content.Intent
import com.jalvavo.newcleaner.R

class NotifyGuideActivity : FeatureGuideActivity(R.string.guide_notify_title, R.string.guide_notify_content) {
    companion object {
        fun start(context: Context, fromSplash: Boolean) = FeatureGuideActivity.start(context, NotifyGuideActivity::class.java, fromSplash)
    }

    /** Notification access is granted in the system's settings. */
    override fun turnOn(): Intent? = Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS")
}
