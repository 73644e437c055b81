/*
 * A type-dispatched wrapper over the app's shared_prefs file. get picks the typed reader from the
 * runtime type of the default, and put picks the typed writer from the type of the value. Any
 * other type is stored as its toString() text, so reading it back needs a String default.
 */
package com.jalvavo.newcleaner.prefs

import android.content.Context
import android.content.SharedPreferences
import com.jalvavo.newcleaner.MyApplication

/**
 * The app's own key-value settings. get answers the stored value of the default's type.
 */
object SharedPrefs {
    /**
     * A getter, so every access fetches the file through the application object, which needs
     * MyApplication.onCreate to have run.
     */
    private val prefs: SharedPreferences
        get() = MyApplication.getInstance().getSharedPreferences("shared_prefs", Context.MODE_PRIVATE)

    /**
     * Example: get("x", 0) reads an Int and get("x", 0L) reads a Long. Asking for a stored key
     * with a different type throws ClassCastException.
     */
    @JvmStatic
    fun get(key: String, default: Any): Any = when (default) {
        is Boolean -> prefs.getBoolean(key, default)
        is Long -> prefs.getLong(key, default)
        is Int -> prefs.getInt(key, default)
        is Float -> prefs.getFloat(key, default)
        else -> prefs.getString(key, default.toString())!!
    }

    /** Persists at once; commit() is not needed after it. */
    @JvmStatic
    fun put(key: String, value: Any) {
        // One editor collects the single typed write and is applied once below.
        val editor = prefs.edit()
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Long -> editor.putLong(key, value)
            is Int -> editor.putInt(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    /** Writes the store to disk before it returns. */
    @JvmStatic
    fun commit(): Boolean = prefs.edit().commit()
}
