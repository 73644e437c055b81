/*
 * Sends screen broadcasts through the application and checks what its registered receiver does
 * with them. Screen-on opens the monitor and starts PrivacyInnerService only while some app is
 * locked, reminds about smart lock once after thirty hours, and shows the protect window while
 * smart lock is on. Unlock counts sixty seconds to an ad. Every broadcast is followed by draining
 * the main looper so the receiver's work runs before asserting, and shared singletons and the ad
 * listener are reset after each test.
 */
package com.jalvavo.newcleaner.applock.library.lock

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import com.jalvavo.newcleaner.R
import com.jalvavo.newcleaner.UI.activity.NotificationDialogActivity
import com.jalvavo.newcleaner.adsdk.AdManager
import com.jalvavo.newcleaner.applock.library.data.KeyValue
import com.jalvavo.newcleaner.applock.library.lock.service.PrivacyInnerService
import com.jalvavo.newcleaner.applock.library.lock.service.monitor.MonitorImpl
import com.jalvavo.newcleaner.applock.library.unlock.control.library.LockWindowManager
import com.jalvavo.newcleaner.prefs.SharedPrefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ScreenRecevierTest {
    private val app = RuntimeEnvironment.getApplication()
    private val shownAds = ArrayList<Int>()
    private val adRecorder = object : AdManager.AdCallback {
        override fun onAdClosed(i: Int) {}
        override fun onAdShown(i: Int) { shownAds.add(i) }
        override fun onAdClicked(i: Int) {}
    }

    private fun broadcast(action: String) {
        app.sendBroadcast(Intent(action))
        // sendBroadcast only queues delivery; idle runs the receiver and anything it posts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun idleFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * The class name of the next started activity, or null if nothing was started.
     */
    private fun startedActivity() = shadowOf(app).nextStartedActivity?.component?.className

    /**
     * Read on every access, so it reflects writes made by the dialog.
     */
    private val smartLock get() = SharedPrefs.get("smart_lock_enable", false) as Boolean

    @Before
    fun listen() {
        AdManager.addListener(adRecorder)
    }

    @After
    fun cleanUp() {
        AdManager.removeListener(adRecorder)
        // LockWindowManager and MonitorImpl are shared singletons, so their windows and open state
        // are reset after each test.
        LockWindowManager.getInstance(app).clearCache()
        MonitorImpl.getIns().close()
    }

    @Test
    fun screenOnOpensTheMonitorOnlyWhileAnAppIsLocked() {
        broadcast(Intent.ACTION_SCREEN_ON)
        // With nothing locked, screen-on neither opens the monitor nor starts a service.
        assertFalse(MonitorImpl.getIns().isOpened)
        assertNull(shadowOf(app).nextStartedService)

        // Locking one package is enough for the next screen-on to open the monitor and start the
        // service.
        KeyValue.getIns(app).setLocked("com.example.mail", true)
        broadcast(Intent.ACTION_SCREEN_ON)
        assertTrue(MonitorImpl.getIns().isOpened)
        assertEquals(PrivacyInnerService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    @Test
    fun screenOnRemindsOfSmartLockOnceAfterThirtyHours() {
        // 29 * 3600 * 1000 ms puts the guide time 29 hours back, short of thirty, so screen-on
        // starts nothing.
        SharedPrefs.put("feature_guide_open_time", System.currentTimeMillis() - 29 * 3600 * 1000L)
        broadcast(Intent.ACTION_SCREEN_ON)
        assertNull(startedActivity())

        // At 31 hours back the threshold is passed and the reminder dialog activity starts.
        SharedPrefs.put("feature_guide_open_time", System.currentTimeMillis() - 31 * 3600 * 1000L)
        broadcast(Intent.ACTION_SCREEN_ON)
        val reminder = shadowOf(app).nextStartedActivity
        assertEquals(NotificationDialogActivity::class.java.name, reminder.component!!.className)
        val dialog = Robolectric.buildActivity(NotificationDialogActivity::class.java, reminder).setup().get()
        // A second screen-on right after must not remind again.
        broadcast(Intent.ACTION_SCREEN_ON)
        assertNull(startedActivity())

        assertFalse(smartLock)
        // The dialog's button is what turns smart_lock_enable on.
        dialog.findViewById<View>(R.id.notification_dialog_button).performClick()
        assertTrue(smartLock)
    }

    @Test
    fun screenOnAndOffShowTheProtectWindowWhileSmartLockIsOn() {
        broadcast(Intent.ACTION_SCREEN_ON)
        assertFalse(LockWindowManager.getInstance(app).isShowing)
        SharedPrefs.put("smart_lock_enable", true)
        broadcast(Intent.ACTION_SCREEN_ON)
        assertTrue(LockWindowManager.getInstance(app).isShowing)

        // The window is cleared and the monitor opened by hand, so the screen-off below is seen to
        // close the monitor and show the window again.
        LockWindowManager.getInstance(app).clearCache()
        MonitorImpl.getIns().open()
        broadcast(Intent.ACTION_SCREEN_OFF)
        assertFalse(MonitorImpl.getIns().isOpened)
        assertTrue(LockWindowManager.getInstance(app).isShowing)
    }

    @Test
    fun unlockCountsDownSixtySecondsToTheLockScreenAdAndScreenOffDropsIt() {
        // Unlocks at 0 s and 59 s: nothing shows at 118 s and the ad shows at 119 s, 60 s after
        // the second unlock, so each unlock restarts the count.
        broadcast(Intent.ACTION_USER_PRESENT)
        idleFor(59)
        broadcast(Intent.ACTION_USER_PRESENT)
        idleFor(59)
        assertEquals(emptyList<Int>(), shownAds)
        idleFor(1)
        // The lock-screen ad is reported as 104.
        assertEquals(listOf(104), shownAds)

        broadcast(Intent.ACTION_USER_PRESENT)
        // Screen-off right after an unlock cancels its countdown, so 60 s pass with no new ad.
        broadcast(Intent.ACTION_SCREEN_OFF)
        idleFor(60)
        assertEquals(listOf(104), shownAds)

        // Even with lock_screen_ad_enabled set in ad_config, another unlock is expected to leave
        // the list at one ad after 60 s.
        app.getSharedPreferences("ad_config", Context.MODE_PRIVATE).edit().putBoolean("lock_screen_ad_enabled", true).commit()
        broadcast(Intent.ACTION_USER_PRESENT)
        idleFor(60)
        assertEquals(listOf(104), shownAds)
    }

    @Test
    fun privacyInnerServiceGoesForegroundAndStopsItself() {
        // Created and given one start command with flags 0 and start id 1.
        val service = Robolectric.buildService(PrivacyInnerService::class.java).create().startCommand(0, 1).get()
        // The service has already left the foreground once its command has run.
        assertTrue(shadowOf(service).isForegroundStopped)
        // The notification needs a small icon, and its channel must already exist in the
        // notification manager.
        val notification = service.createNotification()
        assertNotNull(notification.smallIcon)
        assertNotNull((app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).getNotificationChannel(notification.channelId))
        // After its command the service has called stopSelf.
        assertTrue(shadowOf(service).isStoppedBySelf)
    }
}
