/*
 * Collects a pattern from nine buttons. Each button appends its index, 0 to 8, and then disables
 * itself, so every dot is used at most once. Save stores the collected digits through
 * PasswordManager as a pattern-type password and closes the screen.
 */
package com.jalvavo.newcleaner.applock.module.setting.activity

import android.os.Bundle
import android.widget.Button
import android.widget.GridLayout
import android.widget.Toast
import com.jalvavo.newcleaner.R
import com.jalvavo.newcleaner.applock.common.PasswordManager
import com.jalvavo.newcleaner.applock.config.LockConfig
import com.jalvavo.newcleaner.applock.module.base.BaseApplockActivity

/** Takes a new pattern: the order in which the dots of a 3 x 3 grid are tapped, each once. */
class ResetPatternLockActivity : BaseApplockActivity() {
    private val pattern = StringBuilder()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_pattern)
        val grid = findViewById<GridLayout>(R.id.reset_pattern_grid)
        for (dot in 0 until 9) {
            val button = Button(this)
            // The labels count from 1, while the stored digit counts from 0.
            button.text = (dot + 1).toString()
            button.setOnClickListener {
                // Example: tapping the buttons labelled 1, 5 and 9 builds "048".
                pattern.append(dot)
                it.isEnabled = false
            }
            grid.addView(button)
        }
        findViewById<Button>(R.id.reset_pattern_save).setOnClickListener {
            // With nothing tapped the string is empty. setPassword refuses it with false, which
            // leads to the toast, and the screen stays open.
            if (PasswordManager.getInstance(this).setPassword(pattern.toString(), LockConfig.patternType)) {
                finish()
            } else {
                Toast.makeText(this, R.string.password_empty, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
