/*
 * Feature guide for the app lock: its button leads to the app-lock list, which opens over
 * MainActivity when the guide came from the splash.
 */
package com.jalvavo.newcleaner.UI.activity

import android.content.Context
import android.content.Intent
import com.jalvavo.newcleaner.R
import com.jalvavo.newcleaner.applock.module.launch.activity.LaunchActivity

class AppLockGuideActivity : FeatureGuideActivity(R.string.guide_applock_title, R.string.guide_applock_content) {
    companion object {
        fun start(context: Context, fromSplash: Boolean) = FeatureGuideActivity.start(context, AppLockGuideActivity::class.java, fromSplash)
    }

    /**
     * The Intent is returned rather than started so that leave() can place it on top of
     * MainActivity.
     */
    override fun turnOn(): Intent? = Intent(this, LaunchActivity::class.java)
}
