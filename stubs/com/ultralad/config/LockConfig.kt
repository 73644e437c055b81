// Stand-in for the lock-screen ad config: its switch is the setting "lock_screen_ad_enabled" in
// the SharedPreferences file "ad_config", off unless set.
package com.ultralad.config

import android.content.Context

class LockConfig private constructor(private val context: Context) {
    fun isEnabled() = context.getSharedPreferences("ad_config", Context.MODE_PRIVATE).getBoolean("lock_screen_ad_enabled", false)

    companion object {
        fun getInstance(context: Context) = LockConfig(context.applicationContext)
    }
}
