/*
 * Feature guide for smart lock: its button stores smart_lock_enable as true in SharedPrefs and
 * opens no further screen.
 */
package com.jalvavo.newcleaner.UI.activity

import android.content.Context
import android.content.Intent
import com.jalvavo.newcleaner.R
import com.jalvavo.newcleaner.prefs.SharedPrefs

class SmartLockGuideActivity : FeatureGuideActivity(R.string.guide_smartlock_title, R.string.guide_smartlock_content) {
    companion object {
        fun start(context: Context, fromSplash: Boolean) = FeatureGuideActivity.start(context, SmartLockGuideActivity::class.java, fromSplash)
    }

    override fun turnOn(): Intent? {
        SharedPrefs.put("smart_lock_enable", true)
        // Null leaves only MainActivity to start, and only when the guide came from the splash.
        return null
    }
}
