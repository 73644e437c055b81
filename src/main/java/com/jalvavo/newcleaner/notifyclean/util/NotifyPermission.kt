/*
 * JELLY_BEAN_MR2 is API 18, so every earlier version answers false.
 */
package com.jalvavo.newcleaner.notifyclean.util

import android.os.Build

object NotifyPermission {
    /** Notification listeners came with Android 4.3. */
    fun isSupported() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
}
