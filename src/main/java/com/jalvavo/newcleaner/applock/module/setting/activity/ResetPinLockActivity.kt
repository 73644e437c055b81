/*
 * Reads a PIN from one text field and saves it through PasswordManager as a PIN-type password,
 * closing the screen on success.
 */
package com.jalvavo.newcleaner.applock.module.setting.activity

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import com.jalvavo.newcleaner.R
import com.jalvavo.newcleaner.applock.common.PasswordManager
import com.jalvavo.newcleaner.applock.config.LockConfig
import com.jalvavo.newcleaner.applock.module.base.BaseApplockActivity

/** Takes a new PIN. */
class ResetPinLockActivity : BaseApplockActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_pin)
        val input = findViewById<EditText>(R.id.reset_pin_input)
        findViewById<Button>(R.id.reset_pin_save).setOnClickListener {
            // The text is stored exactly as typed. Only an empty field is refused, which shows the
            // password_empty toast and keeps the screen open.
            if (PasswordManager.getInstance(this).setPassword(input.text.toString(), LockConfig.pinType)) {
                finish()
            } else {
                Toast.makeText(this, R.string.password_empty, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
