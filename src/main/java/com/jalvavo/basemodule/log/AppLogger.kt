/*
 * Wraps android.util.Log with one fixed tag for each instance, and each method maps to one log
 * level. withTag creates a new logger on every call.
 */
package com.jalvavo.basemodule.log

import android.util.Log

class AppLogger private constructor(private val tag: String) {
    fun info(msg: String) {
        Log.i(tag, msg)
    }

    fun debug(format: String, vararg args: Any?) {
        // String.format uses the default locale, and a format that does not match its arguments
        // throws before anything is logged.
        Log.d(tag, String.format(format, *args))
    }

    fun warn(msg: String) {
        Log.w(tag, msg)
    }

    fun report(throwable: Throwable) {
        Log.e(tag, throwable.message, throwable)
    }

    companion object {
        @JvmStatic
        fun withTag(tag: String) = AppLogger(tag)
    }
}
