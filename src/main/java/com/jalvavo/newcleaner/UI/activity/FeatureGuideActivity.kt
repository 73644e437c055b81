/*
 * Base screen for the feature guides. A subclass passes its title and content string resources and
 * implements turnOn, and start() opens it with the from-splash flag. Both the button and Back end
 * in leave(). That method may start MainActivity and the feature's own screen, then always closes
 * the guide.
 */
package com.jalvavo.newcleaner.UI.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.jalvavo.newcleaner.R

/**
 * One feature guide: what the feature does and a button that turns it on. A guide opened from the
 * splash leads on to MainActivity when it closes.
 */
abstract class FeatureGuideActivity(private val titleRes: Int, private val contentRes: Int) : BaseActivity() {
    companion object {
        const val fromSplashExtra = "from_splash"

        fun start(context: Context, cls: Class<out FeatureGuideActivity>, fromSplash: Boolean) {
            context.startActivity(Intent(context, cls).putExtra(fromSplashExtra, fromSplash))
        }
    }

    /** Turns the feature on; answers the screen that does that, if one is needed. */
    abstract fun turnOn(): Intent?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feature_guide)
        findViewById<TextView>(R.id.guide_title).setText(titleRes)
        findViewById<TextView>(R.id.guide_content).setText(contentRes)
        // turnOn runs before leave, so its side effects, such as saving a flag, happen even when
        // it answers null.
        findViewById<Button>(R.id.guide_button).setOnClickListener { leave(turnOn()) }
    }

    override fun onBackPressed() {
        leave(null)
    }

    private fun leave(next: Intent?) {
        // Example: a guide opened from the splash whose button answers a settings Intent starts
        // MainActivity and then the settings screen. If the guide was not opened from the splash,
        // Back gives an empty list and only finishes.
        val main = if (intent.getBooleanExtra(fromSplashExtra, false)) Intent(this, MainActivity::class.java) else null
        val intents = listOfNotNull(main, next)
        // The last Intent in the array ends up on top, so the feature's screen shows over
        // MainActivity.
        if (intents.isNotEmpty()) startActivities(intents.toTypedArray())
        finish()
    }
}
