/*
 * Shares one movement method through getInstance, created once when the companion object loads.
 */
package com.jalvavo.newcleaner.util

import android.text.method.LinkMovementMethod

/** Lets the links in a TextView take taps. */
class LinkMovementHelper : LinkMovementMethod() {
    companion object {
        private val instance = LinkMovementHelper()

        fun getInstance() = instance
    }
}
