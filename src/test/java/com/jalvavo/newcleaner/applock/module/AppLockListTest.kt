/*
 * Installs a launchable mail app in Robolectric's package manager before each test, then exercises
 * the app-lock screens against it: the install tip for a new package, the lock list in
 * LaunchActivity, and its settings menu. Lock state is read back through KeyValue and
 * AppLockChecker. Which icon a row shows is told by the drawable resource its background was
 * created from.
 */
package com.jalvavo.newcleaner.applock.module

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.os.Looper
import android.os.SystemClock
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.jalvavo.newcleaner.R
import com.jalvavo.newcleaner.applock.library.data.KeyValue
import com.jalvavo.newcleaner.applock.module.checker.AppLockChecker
import com.jalvavo.newcleaner.applock.module.launch.activity.LaunchActivity
import com.jalvavo.newcleaner.applock.module.launch.adapter.AppLockAdapter
import com.jalvavo.newcleaner.applock.module.setting.activity.ApplockInstallActivity
import com.jalvavo.newcleaner.applock.module.setting.activity.ApplockSettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppLockListTest {
    private val app = RuntimeEnvironment.getApplication()
    private val mail = "com.example.mail"

    @Before
    fun installMail() {
        // nonLocalizedLabel gives the app the label Mail, which the install tip must show.
        val appInfo = ApplicationInfo().apply { packageName = mail; nonLocalizedLabel = "Mail" }
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = mail; applicationInfo = appInfo })
        // Both the package and a MAIN/LAUNCHER resolve entry are added, so the app is installed
        // and has a launcher activity to list.
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val activity = ActivityInfo().apply { packageName = mail; name = "$mail.Inbox"; applicationInfo = appInfo }
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(mail, activity.name))
        shadowOf(app.packageManager).addResolveInfoForIntent(launcher, ResolveInfo().apply { activityInfo = activity })
    }

    private fun openInstallTip(pkg: String): ApplockInstallActivity {
        ApplockInstallActivity.launch(app, pkg)
        // launch only starts an intent, so that intent is taken from the app's started list and
        // the activity is built from it here.
        return Robolectric.buildActivity(ApplockInstallActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    private fun lockIconOf(list: RecyclerView): Int {
        // The list is measured and laid out at 480 by 800 by hand so it creates view holders;
        // without layout the position lookup returns null.
        list.measure(0, 0)
        list.layout(0, 0, 480, 800)
        val icon = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<ImageView>(R.id.to_lock)
        // createdFromResId names the drawable resource the background came from, so it can be
        // compared with R.drawable ids.
        return shadowOf(icon.background).createdFromResId
    }

    @Test
    fun installTipOffersProtectionForTheNewApp() {
        val tip = openInstallTip(mail)
        // The tip is an AlertDialog shown over the activity, so its views are found through the
        // dialog.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertNotNull(dialog.findViewById<ImageView>(R.id.iv_applock_install_icon)!!.drawable)
        assertTrue(dialog.findViewById<TextView>(R.id.tv_applock_install_content)!!.text.contains("Mail"))
        dialog.findViewById<View>(R.id.tv_applock_install_protect)!!.performClick()
        // Idle lets work posted by the click run before the started activity is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(LaunchActivity::class.java.name, shadowOf(tip).nextStartedActivity.component!!.className)
        assertTrue(tip.isFinishing)
    }

    @Test
    fun tickedInstallTipStoresItsStampWhenDismissed() {
        val tip = openInstallTip(mail)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // With the box ticked, dismissing the dialog is expected to store install_tip_stamp in
        // key_value; only that it is positive is checked.
        dialog.findViewById<CheckBox>(R.id.cb_applock_install_show)!!.performClick()
        dialog.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(app.getSharedPreferences("key_value", Context.MODE_PRIVATE).getLong("install_tip_stamp", 0) > 0)
        assertTrue(tip.isFinishing)
    }

    @Test
    fun installTipForAnUnknownPackageClosesTheScreen() {
        // A package that is not installed makes the tip finish during setup, with no dialog to
        // check.
        assertTrue(openInstallTip("com.example.gone").isFinishing)
    }

    @Test
    fun tapTogglesAnAppsLockAndKeepsIt() {
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        val list = launch.findViewById<RecyclerView>(R.id.applock_list)
        // Mail is the only installed app, so position 0 is its row, shown unlocked at first.
        assertEquals(R.drawable.app_unlock, lockIconOf(list))
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.item_lockapp).performClick()
        // One tap locks mail, turns on the lock check and the monitor, and swaps the row to the
        // locked icon.
        assertEquals(setOf(mail), KeyValue.getIns(app).lockedApps)
        assertTrue(AppLockChecker.isLockEnabled(app))
        assertTrue(KeyValue.getIns(app).isMonitorEnabled())
        assertEquals(R.drawable.app_lock, lockIconOf(list))

        // A new LaunchActivity reads the stored lock and shows mail locked; a second tap unlocks
        // it, and with no app locked the lock check is off.
        val reopened = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        val reopenedList = reopened.findViewById<RecyclerView>(R.id.applock_list)
        assertEquals(R.drawable.app_lock, lockIconOf(reopenedList))
        reopenedList.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.item_lockapp).performClick()
        assertFalse(AppLockChecker.isLockEnabled(app))

        var reported = 0
        (reopenedList.adapter as AppLockAdapter).setListener { reported++ }
        lockIconOf(reopenedList)
        val item = reopenedList.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.item_lockapp)
        // The long press is built from raw events: down, then the clock runs for twice the
        // long-press timeout so the long click fires, then up with the same down time.
        val down = SystemClock.uptimeMillis()
        item.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2L * ViewConfiguration.getLongPressTimeout()))
        item.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1f, 1f, 0))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, reported)

        // Menu item 0 of the list screen opens ApplockSettingActivity.
        shadowOf(reopened).clickMenuItem(0)
        assertEquals(ApplockSettingActivity::class.java.name, shadowOf(reopened).nextStartedActivity.component!!.className)
    }
}
