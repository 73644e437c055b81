/*
 * Stamps are wall-clock milliseconds since the epoch, so they move with device clock changes.
 */
package com.jalvavo.newcleaner.virusengine.utils

object VirusEngineUtils {
    /** The time stamp that tips are stored with. */
    fun getStamp() = System.currentTimeMillis()
}
