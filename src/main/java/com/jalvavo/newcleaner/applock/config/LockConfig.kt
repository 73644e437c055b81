/*
 * Stores the lock type, PIN or pattern, in its own preferences file. PasswordManager writes it
 * along with each new password.
 */
package com.jalvavo.newcleaner.applock.config

import android.content.Context

/** The app lock's own settings. */
class LockConfig private constructor(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences("applock_config", Context.MODE_PRIVATE)

    /** [patternType] or [pinType]. */
    fun getLockType() = prefs.getInt("lock_type", pinType)

    fun setLockType(type: Int) {
        // Any Int is stored as given; nothing here checks it against pinType or patternType.
        prefs.edit().putInt("lock_type", type).apply()
    }

    companion object {
        const val pinType = 1
        const val patternType = 2

        /**
         * Builds a fresh wrapper on each call; all of them share the applock_config file.
         */
        fun getInstance(context: Context) = LockConfig(context)
    }
}
