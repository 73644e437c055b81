/*
 * Reports whether the app lock is active, which KeyValue derives from a non-empty locked-app set.
 */
package com.jalvavo.newcleaner.applock.module.checker

import android.content.Context
import com.jalvavo.newcleaner.applock.library.data.KeyValue

object AppLockChecker {
    /** True while at least one app is locked. */
    fun isLockEnabled(context: Context) = KeyValue.getIns(context).isMonitorEnabled()
}
