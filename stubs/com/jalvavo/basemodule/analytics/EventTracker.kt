// Stand-in for the analytics service, which cannot be had here: it logs each event.
package com.jalvavo.basemodule.analytics

import android.util.Log

object EventTracker {
    @JvmStatic
    fun logEvent(name: String) {
        Log.i("EventTracker", name)
    }
}
