// Stand-in for the ad config service: its switch is the setting "splash_ad_enabled" in the
// SharedPreferences file "ad_config", off unless set.
package com.ultralad.config

import android.content.Context

class AdConfigHolder private constructor(private val context: Context) {
    fun isSplashAdEnabled() = context.getSharedPreferences("ad_config", Context.MODE_PRIVATE).getBoolean("splash_ad_enabled", false)

    companion object {
        @JvmStatic
        fun getInstance(context: Context) = AdConfigHolder(context.applicationContext)
    }
}
