/*
 * Shows either the privacy policy or the terms of use, chosen by the is_privacy extra that start()
 * sets. Both the title and the body follow that one flag.
 */
package com.jalvavo.newcleaner.UI.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.jalvavo.newcleaner.R

/** The privacy policy, or the terms of use. */
class PrivacyPolicyActivity : BaseActivity() {
    companion object {
        const val isPrivacyExtra = "is_privacy"

        fun start(context: Context, isPrivacy: Boolean) {
            context.startActivity(Intent(context, PrivacyPolicyActivity::class.java).putExtra(isPrivacyExtra, isPrivacy))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_policy)
        // A missing extra defaults to false, so without it the screen shows the terms of use.
        val isPrivacy = intent.getBooleanExtra(isPrivacyExtra, false)
        setTitle(if (isPrivacy) R.string.about_privacy_policy else R.string.about_term_use)
        findViewById<TextView>(R.id.policy_text).setText(if (isPrivacy) R.string.privacy_policy_text else R.string.term_use_text)
    }
}
