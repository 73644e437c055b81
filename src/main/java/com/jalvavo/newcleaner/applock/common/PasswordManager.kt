/*
 * Keeps the app-lock password in its own preferences file and records in LockConfig which lock
 * type it belongs to. getInstance builds a new manager on each call, and all of them read the same
 * file.
 */
package com.jalvavo.newcleaner.applock.common

import android.content.Context
import com.jalvavo.newcleaner.applock.config.LockConfig

class PasswordManager private constructor(private val context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences("applock_password", Context.MODE_PRIVATE)

    /**
     * A stored empty string counts as no password, just like a missing key.
     */
    fun havePwd() = !prefs.getString(passwordKey, null).isNullOrEmpty()

    /** Stores a new password and its lock type; an empty one is refused with false. */
    fun setPassword(password: String, lockType: Int): Boolean {
        if (password.isEmpty()) return false
        prefs.edit().putString(passwordKey, password).apply()
        // The type goes to a separate file after the password is written, so the pair is two
        // independent writes.
        LockConfig.getInstance(context).setLockType(lockType)
        return true
    }

    companion object {
        private const val passwordKey = "password"

        fun getInstance(context: Context) = PasswordManager(context)
    }
}
