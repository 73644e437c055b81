/*
 * Feature guide for automatic boost: its button only sets the stored auto-boost flag and opens no
 * further screen.
 */
package com.jalvavo.newcleaner.UI.activity

import android.content.Context
import android.content.Intent
import com.jalvavo.newcleaner.R
import com.jalvavo.newcleaner.boost.helper.BoostStateHelper

class AutomaticallyBoostGuideActivity : FeatureGuideActivity(R.string.guide_autoboost_title, R.string.guide_autoboost_content) {
    companion object {
        fun start(context: Context, fromSplash: Boolean) = FeatureGuideActivity.start(context, AutomaticallyBoostGuideActivity::class.java, fromSplash)
    }

    override fun turnOn(): Intent? {
        BoostStateHelper.setAutoBoostEnabled(true)
        // Null tells leave() there is no screen to open, so MainActivity alone follows, and only
        // when the guide came from the splash.
        return null
    }
}
