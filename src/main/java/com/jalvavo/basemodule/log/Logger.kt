/*
 * A global debug flag plus a static debug-level log call that Java code can also use.
 */
package com.jalvavo.basemodule.log

import android.util.Log

object Logger {
    /** Turns on the extra debug output that callers guard with it. */
    @JvmField
    var isDebug = false

    @JvmStatic
    fun log(tag: String, msg: String?) {
        // toString() turns a null message into the text "null" instead of handing null to Log.d.
        Log.d(tag, msg.toString())
    }
}
