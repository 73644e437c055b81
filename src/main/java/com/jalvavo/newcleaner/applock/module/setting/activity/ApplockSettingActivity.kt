/*
 * Runs the app lock's advanced settings screen, with three rows: change the lock as pattern or
 * PIN, set a recovery security question, and choose when apps relock. Each row's click goes
 * through onClick to a dialog built from an inflated layout. A choice is written straight to
 * KeyValue or hands off to a reset activity, and the row's summary text is updated in place. The
 * relock setting is kept as a time value and mapped to a position in two parallel resource arrays,
 * lock_screen_mode_time and lock_screen_mode_value, whose entries follow the order of the six
 * radio buttons.
 */
package com.jalvavo.newcleaner.applock.module.setting.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.jalvavo.basemodule.ui.DialogUtils
import com.jalvavo.newcleaner.R
import com.jalvavo.newcleaner.applock.config.LockConfig
import com.jalvavo.newcleaner.applock.library.data.KeyValue
import com.jalvavo.newcleaner.applock.module.base.BaseApplockActivity
import com.jalvavo.newcleaner.applock.utils.DisplayUtils

class ApplockSettingActivity : BaseApplockActivity(), View.OnClickListener {

    companion object {
        /**
         * Key of a boolean extra that both reset launchers below set to true.
         */
        val createFromSettingExtra = "to_create_from_setting"

        fun launch(caller: Activity) {
            caller.startActivity(Intent(caller, ApplockSettingActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_applock_setting)
        toolbar.setTitleTextColor(Color.WHITE)
        setToolbarIconColor(Color.WHITE)
        setTitle(R.string.advanced)

        findViewById<RelativeLayout>(R.id.setting_item_change_passsword).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.setting_item_password_recover).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.setting_item_automatically_lock).setOnClickListener(this)

        val autoLockDesp = findViewById<TextView>(R.id.setting_automatically_lock_desp)
        // The stored relock time is turned into a position, and the label at that same position in
        // the value array is shown.
        autoLockDesp.text = resources.getStringArray(R.array.lock_screen_mode_value)[getAutoLockModeIndex()]

        val setPasswordDesp = findViewById<TextView>(R.id.setting_password_recover_desp)
        val store = KeyValue.getIns(this)
        // A stored question equal to "-1" is read as not set; any other value shows the set text.
        setPasswordDesp.text = if (store.getSecurityQuestion().equals("-1")) getString(R.string.security_question_has_not_been_set) else getString(R.string.security_question_has_been_set)
    }

    /**
     * Repeats the question summary from onCreate and fills in the lock type label, so both show
     * the current values each time the screen comes back to the front, such as after a reset
     * screen closes.
     */
    override fun onResume() {
        super.onResume()
        val changePwdTitle = findViewById<TextView>(R.id.settting_change_little_title)
        // The pattern type is shown as pattern. Every other value is shown as PIN.
        changePwdTitle.text = if (LockConfig.getInstance(this).getLockType() == LockConfig.patternType) getString(R.string.pattern) else getString(R.string.pin)

        val setPasswordDesp = findViewById<TextView>(R.id.setting_password_recover_desp)
        val store = KeyValue.getIns(this)
        setPasswordDesp.text = if (store.getSecurityQuestion().equals("-1")) getString(R.string.security_question_has_not_been_set) else getString(R.string.security_question_has_been_set)
    }

    override fun onClick(v: View?) {
        // A null view or an id outside the three rows matches no branch and does nothing.
        when (v?.id) {
            R.id.setting_item_change_passsword -> {
                onChangePasswordClicked()
            }
            R.id.setting_item_password_recover -> {
                showPasswordRecoveryDialog()
            }
            R.id.setting_item_automatically_lock -> {
                showRelockDialog()
            }
        }
    }

    /**
     * Finds, by linear search, the first entry of lock_screen_mode_time equal to the stored relock
     * time. Each Int entry is widened with toLong so that it can be compared with the stored Long.
     * For example, with four entries where the third equals the stored value, the loop stops at
     * index 2. When no entry matches, the result is the array size.
     */
    private fun getAutoLockModeIndex(): Int {
        val store = KeyValue.getIns(applicationContext)
        val value = store.getRelockTime()
        val intArray = resources.getIntArray(R.array.lock_screen_mode_time)
        var index = 0

        while (index < intArray.size && value != intArray[index].toLong()) {
            index++
        }

        return index
    }

    /**
     * Change password dialog
     *
     */
    fun onChangePasswordClicked() {
        showChangePasswordDialog()
    }

    /**
     * Both reset launchers pass createFromSettingExtra as true.
     */
    fun openResetPatternLock() {
        val intent = Intent(this, ResetPatternLockActivity::class.java)
        intent.putExtra(createFromSettingExtra, true)
        startActivity(intent)
    }

    fun openResetPinLock() {
        val intent = Intent(this, ResetPinLockActivity::class.java)
        intent.putExtra(createFromSettingExtra, true)
        startActivity(intent)
    }

    /**
     * Offers pattern or PIN as radio options. No option starts checked, so the first tap on either
     * one fires the group listener.
     */
    fun showChangePasswordDialog() {
        val dialogView = layoutInflater.inflate(R.layout.dailog_change_pwd, null)
        val builder = AlertDialog.Builder(this, R.style.MyAlertDialogStyleL)
        val changePwdGroup = dialogView.findViewById<RadioGroup>(R.id.change_pwd_group)
        val cancel = dialogView.findViewById<TextView>(R.id.pwd_cancel)
        val changeByPattern = dialogView.findViewById<RadioButton>(R.id.change_by_pattern)
        val changeByPin = dialogView.findViewById<RadioButton>(R.id.change_by_pin)

        styleRadioButton(changeByPattern)
        styleRadioButton(changeByPin)

        builder.setView(dialogView)
        val dialog = builder.create()

        // Starts the matching reset screen, then closes the dialog 200 ms later through a runnable
        // posted on the dialog's view.
        changePwdGroup.setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.change_by_pattern -> {
                    openResetPatternLock()
                }
                R.id.change_by_pin -> {
                    openResetPinLock()
                }
            }
            dialogView.postDelayed(object : Runnable {
                override fun run() {
                    dialog.dismiss()
                }
            }, 200)
        })

        cancel.setOnClickListener(View.OnClickListener { dialog.dismiss() })
        DialogUtils.prepareDialog(dialog)
        DialogUtils.showDialog(this, dialog)
    }

    fun showPasswordRecoveryDialog() {
        val view = layoutInflater.inflate(R.layout.applock_reset_password, null)
        val builder = AlertDialog.Builder(this, R.style.MyAlertDialogStyleL)
        val questionTv = view.findViewById<TextView>(R.id.tv_recovery_question)
        questionTv.text = getString(R.string.set_password_recovery_quesstion_content)
        val submit = view.findViewById<TextView>(R.id.tv_submit)
        val cancel = view.findViewById<TextView>(R.id.tv_cancel)
        val etQuestion = view.findViewById<EditText>(R.id.edit_question_recovery)
        builder.setView(view)
        val dialog = builder.create()
        submit.setOnClickListener(View.OnClickListener {
            val question = etQuestion.text.toString()
            // Empty input returns early and leaves the dialog open with nothing saved.
            if (TextUtils.isEmpty(question)) {
                return@OnClickListener
            }
            KeyValue.getIns(this).setSecurityQuestion(question)
            Toast.makeText(this, "success", Toast.LENGTH_SHORT).show()
            // The summary row is updated here directly instead of waiting for the refresh in
            // onResume.
            val passwordRecoverDesp = findViewById<TextView>(R.id.setting_password_recover_desp)
            passwordRecoverDesp.text = getString(R.string.security_question_has_been_set)
            dialog.dismiss()
        })
        cancel.setOnClickListener(View.OnClickListener { dialog.dismiss() })
        DialogUtils.prepareDialog(dialog)
        DialogUtils.showDialog(this, dialog)
    }

    fun showRelockDialog() {
        val relockView = layoutInflater.inflate(R.layout.dailog_relock, null)
        val builder = AlertDialog.Builder(this, R.style.MyAlertDialogStyleL)
        val relockGroup = relockView.findViewById<RadioGroup>(R.id.relock_group)
        val cancel = relockView.findViewById<TextView>(R.id.relock_cancel)
        val afterScreenOff = relockView.findViewById<RadioButton>(R.id.relock_after_screen_off)
        val immediately = relockView.findViewById<RadioButton>(R.id.relock_immediately)
        val halfMinute = relockView.findViewById<RadioButton>(R.id.relock_thirty_seconds)
        val oneMinute = relockView.findViewById<RadioButton>(R.id.relock_one_minute)
        val fiveMinute = relockView.findViewById<RadioButton>(R.id.relock_five_minute)
        val tenMinute = relockView.findViewById<RadioButton>(R.id.relock_ten_minute)

        // Pre-checks the button for the stored mode before the group listener is attached, so this
        // step saves nothing. Indexes 0 to 5 follow the button order; any other result, such as
        // the array size when no time matched, leaves no button checked.
        val selectedLockMode = getAutoLockModeIndex()
        when (selectedLockMode) {
            0 -> afterScreenOff.isChecked = true
            1 -> immediately.isChecked = true
            2 -> halfMinute.isChecked = true
            3 -> oneMinute.isChecked = true
            4 -> fiveMinute.isChecked = true
            5 -> tenMinute.isChecked = true
        }

        styleRadioButton(afterScreenOff)
        styleRadioButton(immediately)
        styleRadioButton(halfMinute)
        styleRadioButton(oneMinute)
        styleRadioButton(fiveMinute)
        styleRadioButton(tenMinute)

        // Starts at 0, which is used if the checked id matches none of the six buttons.
        var selectedIndex = 0
        builder.setView(relockView)
        val dialog = builder.create()

        relockGroup.setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.relock_after_screen_off ->
                    {
                        selectedIndex = 0
                    }
                R.id.relock_immediately ->
                    {
                        selectedIndex = 1
                    }
                R.id.relock_thirty_seconds ->
                    {
                        selectedIndex = 2
                    }
                R.id.relock_one_minute ->
                    {
                        selectedIndex = 3
                    }
                R.id.relock_five_minute ->
                    {
                        selectedIndex = 4
                    }
                R.id.relock_ten_minute ->
                    {
                        selectedIndex = 5
                    }
            }

            // Saves the time and shows the label found at the same index in their two arrays. For
            // example, the one-minute button gives index 3, so the fourth entry of each array is
            // used. Both arrays need at least six entries.
            val store = KeyValue.getIns(this@ApplockSettingActivity)
            store.setRelockTime(resources.getIntArray(R.array.lock_screen_mode_time)[selectedIndex].toLong())
            val autoLockDesp = findViewById<TextView>(R.id.setting_automatically_lock_desp)
            autoLockDesp.text = resources.getStringArray(R.array.lock_screen_mode_value)[selectedIndex]

            // Closes the dialog 200 ms after the choice has been saved and shown.
            relockView.postDelayed(object : Runnable {
                override fun run() {
                    dialog.dismiss()
                }
            }, 200)
        })
        cancel.setOnClickListener(View.OnClickListener { dialog.dismiss() })
        DialogUtils.prepareDialog(dialog)
        DialogUtils.showDialog(this, dialog)
    }

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so those are set first to a 22 dp
     * square converted to pixels. The drawable goes to the left of the button's text.
     */
    fun styleRadioButton(view: RadioButton) {
        val drawable = resources.getDrawable(R.drawable.select_dialog_radio_box)
        drawable.setBounds(0, 0, DisplayUtils.dp2px(this, 22f), DisplayUtils.dp2px(this, 22f))
        view.setCompoundDrawables(drawable, null, null, null)
    }
}
