/*
 * Checks that creating the application already leaves its singleton, a Firebase app and a
 * screen-on receiver in place. It then follows the launcher intent into SplashActivity and
 * inspects the first screen it shows.
 */
package com.jalvavo.newcleaner

import android.content.Intent
import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import com.google.firebase.FirebaseApp
import com.jalvavo.newcleaner.UI.activity.SplashActivity
import com.jalvavo.newcleaner.applock.library.lock.receiver.ScreenRecevier
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun appStartsFromItsLauncherIntoTheSplash() {
        val app = RuntimeEnvironment.getApplication()
        assertSame(app, MyApplication.getInstance())
        assertNotNull(FirebaseApp.getInstance())
        // registeredReceivers lists only runtime registrations, so the receiver must be registered
        // in code during startup, not merely declared in the manifest.
        assertTrue(shadowOf(app).registeredReceivers.any {
            it.broadcastReceiver is ScreenRecevier && it.intentFilter.hasAction(Intent.ACTION_SCREEN_ON)
        })

        // When no MAIN/LAUNCHER activity resolves, the launch intent is null and the !! fails
        // here.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.splash_app_head).visibility)
        val typeface = splash.findViewById<TextView>(R.id.splash_app_name).typeface
        assertNotNull(typeface)
        // Differing from Typeface.DEFAULT shows that a custom font was applied to the app name.
        assertNotEquals(Typeface.DEFAULT, typeface)
    }
}
