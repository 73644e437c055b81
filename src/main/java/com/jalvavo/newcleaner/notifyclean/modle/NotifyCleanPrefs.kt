/*
 * Keeps a cached handle to the notify_clean_prefs file. Every call that takes a context reopens
 * the file and refreshes the cache, while the guide-time calls use the cache or fall back to the
 * application context. release only forgets the handle.
 */
package com.jalvavo.newcleaner.notifyclean.modle

import android.content.Context
import android.content.SharedPreferences
import com.jalvavo.newcleaner.MyApplication

/**
 * Which feature guides were shown, and when the last one opened. The calls that take a context
 * open the store; release drops it.
 */
object NotifyCleanPrefs {
    private var prefs: SharedPreferences? = null

    private fun open(context: Context): SharedPreferences =
            context.getSharedPreferences("notify_clean_prefs", Context.MODE_PRIVATE).also { prefs = it }

    /**
     * Still works after release, through MyApplication; it fails only before the application is
     * created.
     */
    private fun store() = prefs ?: open(MyApplication.getInstance())

    /** Guides may show once the store is open. */
    fun canShowGuide(context: Context): Boolean {
        open(context)
        return true
    }

    fun getLastGuideTime() = store().getLong("last_guide_time", 0L)

    fun updateLastGuideTime() {
        // Wall-clock milliseconds, so a change to the device clock shifts later comparisons
        // against this value.
        store().edit().putLong("last_guide_time", System.currentTimeMillis()).apply()
    }

    /**
     * Keys are prefixed: a key "boost" is stored as guide_shown_boost, and a key never set reads
     * false.
     */
    fun isGuideShown(context: Context, key: String) = open(context).getBoolean("guide_shown_$key", false)

    fun setGuideShown(context: Context, key: String) {
        open(context).edit().putBoolean("guide_shown_$key", true).apply()
    }

    fun release(context: Context) {
        prefs = null
    }
}
