/*
 * Starts ApplockSettingActivity the way the app does, through its launch helper called from a real
 * MainActivity. It checks that the rows show the lock type, recovery question and relock time
 * stored through LockConfig and KeyValue. Dialogs are fetched with ShadowDialog after tapping a
 * row. The password test follows each reset screen to the stored password and back to settings
 * through pause and resume.
 */
package com.jalvavo.newcleaner.applock.module

import android.app.Activity
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.GridLayout
import android.widget.RadioButton
import android.widget.TextView
import com.jalvavo.newcleaner.R
import com.jalvavo.newcleaner.UI.activity.MainActivity
import com.jalvavo.newcleaner.applock.common.PasswordManager
import com.jalvavo.newcleaner.applock.config.LockConfig
import com.jalvavo.newcleaner.applock.library.data.KeyValue
import com.jalvavo.newcleaner.applock.module.setting.activity.ApplockSettingActivity
import com.jalvavo.newcleaner.applock.module.setting.activity.ResetPatternLockActivity
import com.jalvavo.newcleaner.applock.module.setting.activity.ResetPinLockActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ApplockSettingActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun launchSettings(): ActivityController<ApplockSettingActivity> {
        val caller = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ApplockSettingActivity.launch(caller)
        // launch only starts an intent from the caller, so that intent is taken from the caller's
        // started list; the controller is returned so tests can drive the lifecycle.
        return Robolectric.buildActivity(ApplockSettingActivity::class.java, shadowOf(caller).nextStartedActivity).setup()
    }

    private fun label(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun openDialog(activity: Activity, item: Int): AlertDialog {
        activity.findViewById<View>(item).performClick()
        // getLatestDialog is the newest dialog shown anywhere, so it is read right after the tap.
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    @Test
    fun settingsShowTheLockStateAndRefreshOnResume() {
        val controller = launchSettings()
        val settings = controller.get()
        // With fresh prefs the rows show PIN, no security question and immediate relock.
        assertEquals(app.getString(R.string.pin), label(settings, R.id.settting_change_little_title))
        assertEquals(app.getString(R.string.security_question_has_not_been_set), label(settings, R.id.setting_password_recover_desp))
        assertEquals(app.getString(R.string.relock_immediately), label(settings, R.id.setting_automatically_lock_desp))

        LockConfig.getInstance(app).setLockType(LockConfig.patternType)
        KeyValue.getIns(app).setSecurityQuestion("first pet?")
        // Changes made behind the screen show only after pause then resume, when the rows are read
        // again.
        controller.pause().resume()
        assertEquals(app.getString(R.string.pattern), label(settings, R.id.settting_change_little_title))
        assertEquals(app.getString(R.string.security_question_has_been_set), label(settings, R.id.setting_password_recover_desp))
    }

    @Test
    fun changePasswordThroughEachResetScreenRefusingAnEmptyOne() {
        val controller = launchSettings()
        val settings = controller.get()

        val choose = openDialog(settings, R.id.setting_item_change_passsword)
        // Checking the pattern choice by itself starts the reset screen.
        choose.findViewById<RadioButton>(R.id.change_by_pattern)!!.isChecked = true
        val patternIntent = shadowOf(settings).nextStartedActivity
        assertTrue(patternIntent.getBooleanExtra(ApplockSettingActivity.createFromSettingExtra, false))
        val pattern = Robolectric.buildActivity(ResetPatternLockActivity::class.java, patternIntent).setup().get()
        // Saving before any dot is entered keeps the screen open and stores no password.
        pattern.findViewById<View>(R.id.reset_pattern_save).performClick()
        assertFalse(pattern.isFinishing)
        assertFalse(PasswordManager.getInstance(app).havePwd())
        val dots = pattern.findViewById<GridLayout>(R.id.reset_pattern_grid)
        // Tapping children 0, 4, 8 and 5 must store 0485, one digit per dot in tap order.
        for (dot in listOf(0, 4, 8, 5)) dots.getChildAt(dot).performClick()
        pattern.findViewById<View>(R.id.reset_pattern_save).performClick()
        assertTrue(pattern.isFinishing)
        // The password is read straight from the applock_password file; mode 0 is MODE_PRIVATE.
        assertEquals("0485", app.getSharedPreferences("applock_password", 0).getString("password", null))
        controller.pause().resume()
        assertEquals(app.getString(R.string.pattern), label(settings, R.id.settting_change_little_title))
        // The choice dialog is expected to be gone after 200 ms of main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertFalse(choose.isShowing)

        openDialog(settings, R.id.setting_item_change_passsword).findViewById<RadioButton>(R.id.change_by_pin)!!.isChecked = true
        val pin = Robolectric.buildActivity(ResetPinLockActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        // An empty PIN is refused the same way; 2468 is then stored exactly as typed.
        pin.findViewById<View>(R.id.reset_pin_save).performClick()
        assertFalse(pin.isFinishing)
        pin.findViewById<EditText>(R.id.reset_pin_input).setText("2468")
        pin.findViewById<View>(R.id.reset_pin_save).performClick()
        assertTrue(pin.isFinishing)
        assertEquals("2468", app.getSharedPreferences("applock_password", 0).getString("password", null))
        controller.pause().resume()
        // Resume shows PIN again, so the row follows the latest reset screen used.
        assertEquals(app.getString(R.string.pin), label(settings, R.id.settting_change_little_title))
    }

    @Test
    fun recoveryQuestionIsStoredOnlyWhenGiven() {
        val settings = launchSettings().get()
        val dialog = openDialog(settings, R.id.setting_item_password_recover)
        // Submitting with the field empty keeps the dialog up and leaves the question at -1, the
        // value read while none is stored.
        dialog.findViewById<View>(R.id.tv_submit)!!.performClick()
        assertTrue(dialog.isShowing)
        assertEquals("-1", KeyValue.getIns(app).getSecurityQuestion())

        dialog.findViewById<EditText>(R.id.edit_question_recovery)!!.setText("first pet?")
        dialog.findViewById<View>(R.id.tv_submit)!!.performClick()
        assertFalse(dialog.isShowing)
        assertEquals("first pet?", KeyValue.getIns(app).getSecurityQuestion())
        // The recovery row updates as soon as the question is submitted, with no resume.
        assertEquals(app.getString(R.string.security_question_has_been_set), label(settings, R.id.setting_password_recover_desp))
    }

    @Test
    fun relockChoiceIsCheckedStoredAndShown() {
        // 60000 ms is one minute, so both the row and the checked choice must say one minute.
        KeyValue.getIns(app).setRelockTime(60000)
        val settings = launchSettings().get()
        assertEquals(app.getString(R.string.relock_one_minute), label(settings, R.id.setting_automatically_lock_desp))
        val dialog = openDialog(settings, R.id.setting_item_automatically_lock)
        assertTrue(dialog.findViewById<RadioButton>(R.id.relock_one_minute)!!.isChecked)

        // Picking five minutes stores 300000 ms, 5 × 60000, and updates the row at once.
        dialog.findViewById<RadioButton>(R.id.relock_five_minute)!!.performClick()
        assertEquals(300000L, KeyValue.getIns(app).getRelockTime())
        assertEquals(app.getString(R.string.relock_five_minute), label(settings, R.id.setting_automatically_lock_desp))
    }
}
