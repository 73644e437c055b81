// Stand-in for the ad SDK, which is not rebuilt here: a loaded placement shows a placeholder ad
// that closes at once.
package com.jalvavo.newcleaner.adsdk

object AdManager {
    interface AdCallback {
        fun onAdClosed(i: Int)

        fun onAdShown(i: Int)

        fun onAdClicked(i: Int)
    }

    private val filled = HashSet<Int>()
    private val listeners = ArrayList<AdCallback>()

    @JvmStatic
    fun loadAd(id: Int, from: String) {
        filled.add(id)
    }

    /** False while the placement is not filled; a shown ad empties it. */
    @JvmStatic
    fun showAd(id: Int, from: String): Boolean {
        if (!filled.remove(id)) return false
        listeners.toList().forEach { it.onAdShown(id) }
        listeners.toList().forEach { it.onAdClosed(id) }
        return true
    }

    @JvmStatic
    fun addListener(listener: AdCallback) {
        if (listener !in listeners) listeners.add(listener)
    }

    @JvmStatic
    fun removeListener(listener: AdCallback) {
        listeners.remove(listener)
    }

    @JvmStatic
    fun onCountdownStart(id: Int, from: String) = loadAd(id, from)

    @JvmStatic
    fun onCountdownEnd(id: Int, from: String) {
        showAd(id, from)
    }
}
