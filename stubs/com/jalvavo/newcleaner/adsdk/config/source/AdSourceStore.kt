// Stand-in for the ad SDK's media-source store: it keeps the source it is given.
package com.jalvavo.newcleaner.adsdk.config.source

object AdSourceStore {
    var mediaSource = ""
        private set

    /** Replaces a kept source only when forced. */
    fun updateMediaSource(source: String, force: Boolean) {
        if (force || mediaSource.isEmpty()) mediaSource = source
    }
}
