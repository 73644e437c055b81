/*
 * Drives UltraRemoteConfigHelper against the FirebaseRemoteConfig class built for these tests,
 * which reads its values from the properties file that a system property names. Each init test
 * sets the stored last-fetch time in KeyValue, serves a file or none, runs init and drains the
 * main looper, then checks the values read back, the stored time and that a refresh intent reached
 * NotificationService. A three-hour-old time is expected to fetch and a one-hour-old one not to,
 * and the stored time is expected to move only when a fetch succeeds.
 */
package com.jalvavo.newcleaner.remoteconfig

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.jalvavo.newcleaner.R
import com.jalvavo.newcleaner.applock.library.data.KeyValue
import com.jalvavo.newcleaner.notification.NotificationActions
import com.jalvavo.newcleaner.notification.NotificationService
import com.jalvavo.newcleaner.remoteconfig.UltraRemoteConfigHelper.RemoteConfigKeys
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UltraRemoteConfigHelperTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Milliseconds in one hour, used to age the stored fetch time.
     */
    private val hours = 3600L * 1000

    /** Points the remote config server's stand-in at a file serving these values. */
    private fun serve(vararg values: Pair<String, String>) {
        // A new temp file on every call keeps one test's values out of the next; deleteOnExit
        // removes it when the JVM ends.
        val file = File.createTempFile("remote-config", ".properties")
        file.deleteOnExit()
        // One key=value per line in java.util.Properties format, so a value holding a backslash or
        // newline would load differently.
        file.writeText(values.joinToString("\n") { "${it.first}=${it.second}" })
        // The system property is global to the JVM, which is why clearSource must remove it after
        // every test.
        System.setProperty(FirebaseRemoteConfig.sourceProperty, file.path)
    }

    private fun initAndIdle() {
        // Forgets services started earlier so that nextStartedService in assertRefreshSent sees
        // only what init started.
        shadowOf(app).clearStartedServices()
        UltraRemoteConfigHelper.init(app)
        // Runs work left queued on the main looper, such as Task listeners, so its effects are in
        // place before the assertions.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun assertRefreshSent() {
        // Pops the oldest started intent; with none it is null and the test fails on the
        // dereference below.
        val service = shadowOf(app).nextStartedService
        assertEquals(NotificationService::class.java.name, service.component!!.className)
        assertEquals(NotificationActions.refreshAction, service.getStringExtra(NotificationActions.actionExtraKey))
    }

    @After
    fun clearSource() {
        System.clearProperty(FirebaseRemoteConfig.sourceProperty)
    }

    @Test
    fun staleFetchTimeBringsTheServedValuesIn() {
        // Three hours back counts as stale, so init is expected to fetch.
        KeyValue.getIns(app).setRemoteConfigFetchTime(System.currentTimeMillis() - 3 * hours)
        serve(RemoteConfigKeys.junkSizeKey to "512", RemoteConfigKeys.resultPageHeadClickKey to "true",
                RemoteConfigKeys.cpuTempKey to "41.5", RemoteConfigKeys.memoryPercentageKey to "high")
        // Taken before init, so the refreshed fetch time can be checked without knowing the exact
        // clock value.
        val before = System.currentTimeMillis()
        initAndIdle()

        assertEquals(512L, UltraRemoteConfigHelper.getLong(RemoteConfigKeys.junkSizeKey))
        assertTrue(UltraRemoteConfigHelper.getBoolean(RemoteConfigKeys.resultPageHeadClickKey))
        assertEquals(41.5, UltraRemoteConfigHelper.getDouble(RemoteConfigKeys.cpuTempKey), 0.0)
        assertEquals("high", UltraRemoteConfigHelper.getString(RemoteConfigKeys.memoryPercentageKey))
        assertArrayEquals("high".toByteArray(), UltraRemoteConfigHelper.getBytes(RemoteConfigKeys.memoryPercentageKey))
        // "high" is not numeric, so getLong is expected to give 0 rather than throw.
        assertEquals(0L, UltraRemoteConfigHelper.getLong(RemoteConfigKeys.memoryPercentageKey))
        // Not served: the default from res/xml, and nothing for an unknown key.
        assertEquals(10L, UltraRemoteConfigHelper.getLong(RemoteConfigKeys.runningAppsKey))
        assertEquals("", UltraRemoteConfigHelper.getString("no_such_key"))
        assertTrue(KeyValue.getIns(app).getRemoteConfigFetchTime() >= before)
        assertRefreshSent()
    }

    @Test
    fun freshFetchTimeFetchesNothing() {
        // One hour old is too recent for init to fetch, so the served 99 must not appear and the
        // stored time must stay exactly as set.
        val fetchedAt = System.currentTimeMillis() - hours
        KeyValue.getIns(app).setRemoteConfigFetchTime(fetchedAt)
        serve(RemoteConfigKeys.junkPercentageKey to "99")
        initAndIdle()
        // Only inequality is checked, since without a fetch the value is whatever default res/xml
        // holds.
        assertNotEquals(99L, UltraRemoteConfigHelper.getLong(RemoteConfigKeys.junkPercentageKey))
        assertEquals(fetchedAt, KeyValue.getIns(app).getRemoteConfigFetchTime())
        assertRefreshSent()
    }

    @Test
    fun failedFetchKeepsTheOldTime() {
        val fetchedAt = System.currentTimeMillis() - 3 * hours
        KeyValue.getIns(app).setRemoteConfigFetchTime(fetchedAt)
        // A path that does not exist makes reading the source throw IOException, so the fetch task
        // fails.
        System.setProperty(FirebaseRemoteConfig.sourceProperty, File(app.cacheDir, "missing.properties").path)
        initAndIdle()
        assertEquals(fetchedAt, KeyValue.getIns(app).getRemoteConfigFetchTime())
        // Whether init fetched, skipped or failed, the refresh intent is expected in every case.
        assertRefreshSent()
    }

    @Test
    fun fetchConfigRunsItsActionOnlyAfterASuccessfulFetch() {
        var runs = 0
        // No source is set at this point, so this fetch fails and its action must not run.
        UltraRemoteConfigHelper.fetchConfig(0) { runs++ }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, runs)
        serve(RemoteConfigKeys.postResultsAfterKey to "7")
        // With a source served the fetch succeeds, the action runs once, and the value is readable
        // straight after, so fetchConfig is expected to activate what it fetched.
        UltraRemoteConfigHelper.fetchConfig(0) { runs++ }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, runs)
        assertEquals(7L, UltraRemoteConfigHelper.getLong(RemoteConfigKeys.postResultsAfterKey))
    }

    @Test
    fun refreshActionPostsTheAppNotification() {
        NotificationActions.refresh(app)
        val intent: Intent = shadowOf(app).nextStartedService
        // Starts the captured intent on a freshly built service, with flags 0 and start id 1.
        Robolectric.buildService(NotificationService::class.java, intent).create().startCommand(0, 1)
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Looks the notification up by the id NotificationService exposes and expects the app name
        // as its title.
        val notification = shadowOf(manager).getNotification(NotificationService.notificationId)
        assertEquals(app.getString(R.string.app_name), shadowOf(notification).contentTitle)
    }
}
