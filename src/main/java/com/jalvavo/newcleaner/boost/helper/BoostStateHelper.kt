/*
 * Reads and writes the auto-boost flag in SharedPrefs and logs an analytics event when its guide
 * is shown.
 */
package com.jalvavo.newcleaner.boost.helper

import com.jalvavo.basemodule.analytics.EventTracker
import com.jalvavo.newcleaner.prefs.SharedPrefs

object BoostStateHelper {
    /**
     * The false default makes get take the Boolean branch, so the cast holds for a flag written by
     * setAutoBoostEnabled.
     */
    fun isAutoBoostEnabled() = SharedPrefs.get("auto_boost_enable", false) as Boolean

    fun setAutoBoostEnabled(enabled: Boolean) {
        SharedPrefs.put("auto_boost_enable", enabled)
    }

    fun onGuideShown() {
        EventTracker.logEvent("AutoBoostGuideShow")
    }
}
