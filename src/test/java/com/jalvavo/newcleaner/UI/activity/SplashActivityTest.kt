/*
 * Drives SplashActivity down its two paths, chosen by the more_use_day preference. A first launch
 * waits for policy consent. A returning launch waits about three seconds and then opens either one
 * feature guide a day or MainActivity. Time passes only when the paused main looper is idled, and
 * started activities are read back from each activity's shadow. The guides' buttons and the splash
 * ad are checked the same way.
 */
package com.jalvavo.newcleaner.UI.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import com.jalvavo.newcleaner.R
import com.jalvavo.newcleaner.adsdk.AdManager
import com.jalvavo.newcleaner.applock.module.launch.activity.LaunchActivity
import com.jalvavo.newcleaner.boost.helper.BoostStateHelper
import com.jalvavo.newcleaner.notification.NotificationService
import com.jalvavo.newcleaner.prefs.SharedPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Delayed posts on the paused main looper run only when its clock advances, so this is how the
     * splash countdown is made to elapse.
     */
    private fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * Pops the newest pending start; repeated calls step back to older starts and end in null.
     */
    private fun nextStarted(activity: Activity) = shadowOf(activity).nextStartedActivity

    /** A returning user's splash after its wait, answering the screen it opened. */
    private fun returningSplashOpens(): Class<*>? {
        // Built with no intent, so each call is a fresh splash that reads whatever prefs the
        // caller left.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // 3000 ms is past the splash wait, which the guide test shows firing after 2900 ms and by
        // 3000 ms.
        idleFor(3000)
        assertTrue(splash.isFinishing)
        // Null when the splash started nothing; otherwise the class is loaded by name so callers
        // can compare classes directly.
        return nextStarted(splash)?.component?.className?.let { Class.forName(it) }
    }

    @Test
    fun firstLaunchAsksForConsentAndContinueOpensMain() {
        // Nothing is stored under more_use_day yet, which is what puts this splash on the
        // first-launch path with its consent layout.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val button = splash.findViewById<Button>(R.id.splash_botton)
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.splash_frist_entry_bottom_layout).visibility)
        assertFalse(button.isEnabled)
        // Tapping the row parent ticks the box just as tapping the box does, and each tap flips
        // the button: row on, box off, box on again.
        splash.findViewById<View>(R.id.checkbox_parent).performClick()
        assertTrue(button.isEnabled)
        splash.findViewById<View>(R.id.policy_checkbox).performClick()
        assertFalse(button.isEnabled)
        splash.findViewById<View>(R.id.policy_checkbox).performClick()
        assertTrue(button.isEnabled)

        val tips = splash.findViewById<android.widget.TextView>(R.id.splash_policy_tips).text as Spanned
        // Sorting by start offset fixes the order, so the zip below pairs the first link with
        // terms of use and the second with privacy.
        val links = tips.getSpans(0, tips.length, ClickableSpan::class.java).sortedBy { tips.getSpanStart(it) }
        assertEquals(listOf(app.getString(R.string.about_term_use), app.getString(R.string.about_privacy_policy)),
                links.map { tips.subSequence(tips.getSpanStart(it), tips.getSpanEnd(it)).toString() })
        for ((link, isPrivacy) in links.zip(listOf(false, true))) {
            link.onClick(button!!)
            val policy = nextStarted(splash)
            assertEquals(PrivacyPolicyActivity::class.java.name, policy.component!!.className)
            // The default passed is the opposite of the expected value, so a missing extra fails
            // instead of passing by chance.
            assertEquals(isPrivacy, policy.getBooleanExtra(PrivacyPolicyActivity.isPrivacyExtra, !isPrivacy))
        }

        // Services started during setup are cleared, so the next started service is the one the
        // continue button causes.
        shadowOf(app).clearStartedServices()
        button.performClick()
        assertEquals(MainActivity::class.java.name, nextStarted(splash).component!!.className)
        assertTrue(splash.isFinishing)
        // After consent more_use_day holds a positive value, the mark that later launches read as
        // a returning user.
        assertTrue(SharedPrefs.get("more_use_day", -1L) as Long > 0)
        assertEquals(NotificationService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    @Test
    fun backOnFirstLaunchJustLeaves() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        splash.onBackPressed()
        assertTrue(splash.isFinishing)
        // Back during consent starts nothing, unlike back on a returning launch, which opens
        // MainActivity.
        assertNull(nextStarted(splash))
    }

    @Test
    fun returningUserSeesEachGuideOnceAtMostOneADay() {
        // A more_use_day of 1 is enough to send the splash down the returning path, which hides
        // the consent layout.
        SharedPrefs.put("more_use_day", 1L)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(View.GONE, splash.findViewById<View>(R.id.splash_frist_entry_bottom_layout).visibility)
        // 2900 ms then 100 more brackets the wait: nothing may happen by 2900, and the first guide
        // must be open by 3000.
        idleFor(2900)
        assertFalse(splash.isFinishing)
        idleFor(100)
        assertEquals(AutomaticallyBoostGuideActivity::class.java.name, nextStarted(splash).component!!.className)

        // The same day: no guide.
        assertEquals(MainActivity::class.java, returningSplashOpens())
        val guides = app.getSharedPreferences("notify_clean_prefs", Context.MODE_PRIVATE)
        for (guide in listOf(SmartLockGuideActivity::class.java, NotifyGuideActivity::class.java, AppLockGuideActivity::class.java, MainActivity::class.java)) {
            // Backdating last_guide_time by 86400000 ms, 24 hours, makes the next launch due for a
            // guide again; the guides come in this fixed order, and once all have been shown the
            // splash opens MainActivity. commit writes at once, before the next splash reads it.
            guides.edit().putLong("last_guide_time", System.currentTimeMillis() - 86400000).commit()
            assertEquals(guide, returningSplashOpens())
        }
    }

    @Test
    fun backOnReturnOpensMain() {
        SharedPrefs.put("more_use_day", 1L)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        splash.onBackPressed()
        assertEquals(MainActivity::class.java.name, nextStarted(splash).component!!.className)
    }

    @Test
    fun guidesTurnTheirFeatureOnAndLeadOnToMain() {
        // Maps each guide to what its button opens besides MainActivity: null for guides that only
        // turn a setting on, a settings action for notification access, and the lock list for app
        // lock.
        val next = mapOf(AutomaticallyBoostGuideActivity::class.java to null, SmartLockGuideActivity::class.java to null,
                NotifyGuideActivity::class.java to "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                AppLockGuideActivity::class.java to LaunchActivity::class.java.name)
        for ((guideClass, opens) in next) {
            // Each guide is opened as the splash opens it, with fromSplashExtra set.
            val fromSplash = Intent(app, guideClass).putExtra(FeatureGuideActivity.fromSplashExtra, true)
            val guide = Robolectric.buildActivity(guideClass, fromSplash).setup().get()
            guide.findViewById<View>(R.id.guide_button).performClick()
            assertTrue(guide.isFinishing)
            // Newest first: the feature's screen opens over MainActivity.
            val started = generateSequence { nextStarted(guide) }.map { it.component?.className ?: it.action }.toList()
            // listOfNotNull drops the null entries, so a setting-only guide must start exactly
            // MainActivity and nothing else.
            assertEquals(listOfNotNull(opens, MainActivity::class.java.name), started)
        }
        // Both flags are checked after the loop, so each guide's button must leave its feature on.
        assertTrue(BoostStateHelper.isAutoBoostEnabled())
        assertTrue(SharedPrefs.get("smart_lock_enable", false) as Boolean)
    }

    @Test
    fun splashAdShowsFromTheThirdTickAndItsCloseOpensMain() {
        SharedPrefs.put("more_use_day", 1L)
        // commit writes at once, so the ad flag is stored before the splash is built.
        app.getSharedPreferences("ad_config", Context.MODE_PRIVATE).edit().putBoolean("splash_ad_enabled", true).commit()
        val shown = ArrayList<Int>()
        val recorder = object : AdManager.AdCallback {
            override fun onAdClosed(i: Int) {}
            override fun onAdShown(i: Int) { shown.add(i) }
            override fun onAdClicked(i: Int) {}
        }
        // The recorder goes on the shared AdManager and is removed at the end, keeping later
        // tests' ads out of this list.
        AdManager.addListener(recorder)
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        idleFor(2900)
        assertEquals(emptyList<Int>(), shown)
        idleFor(100)
        // The ad shows at the same 3000 ms mark the guides use, reported as 103; after it
        // MainActivity is open and the splash is finishing.
        assertEquals(listOf(103), shown)
        assertEquals(MainActivity::class.java.name, nextStarted(controller.get()).component!!.className)
        assertTrue(controller.get().isFinishing)
        // The controller is walked through pause, stop and destroy so the activity ends its
        // lifecycle within this test.
        controller.pause().stop().destroy()
        AdManager.removeListener(recorder)
    }
}
