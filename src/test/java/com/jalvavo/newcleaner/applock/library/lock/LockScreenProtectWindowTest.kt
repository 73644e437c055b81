/*
 * Reads the views Robolectric's window manager holds to follow how LockWindowManager keeps
 * windows. Showing the protect window twice keeps one view, and the unlock control removes it yet
 * the same view returns on the next show. Only clearCache drops the kept instance, so the show
 * after it builds a new one. It also checks the overlay layout, that back goes home, and that a
 * NEW_TASK intent replaces a kept window.
 */
package com.jalvavo.newcleaner.applock.library.lock

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.jalvavo.newcleaner.R
import com.jalvavo.newcleaner.applock.library.unlock.control.library.BaseLockWindow
import com.jalvavo.newcleaner.applock.library.unlock.control.library.LockWindowManager
import com.jalvavo.newcleaner.smartLock.ui.LockScreenProtectWindow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl

@RunWith(RobolectricTestRunner::class)
class LockScreenProtectWindowTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * The window manager shadow lists the views currently added, so an empty list means the window
     * was removed.
     */
    private fun windows(): List<View> =
            Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(Context.WINDOW_SERVICE)).views

    @Test
    fun protectWindowShowsHidesAndComesBackAsTheSameInstance() {
        val manager = LockWindowManager.getInstance(app)
        LockScreenProtectWindow.show(app)
        assertTrue(manager.isShowing)
        // single also fails if show added more than one view.
        val window = windows().single()
        val params = window.layoutParams as WindowManager.LayoutParams
        // An application overlay with both sizes MATCH_PARENT covers the whole screen above other
        // apps.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params.type)
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.width)
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.height)

        LockScreenProtectWindow.show(app)
        assertSame(window, windows().single())

        window.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        // Back starts an intent with CATEGORY_HOME.
        assertTrue(shadowOf(app).nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))

        window.findViewById<View>(R.id.lock_protect_unlock).performClick()
        assertFalse(manager.isShowing)
        assertEquals(emptyList<View>(), windows())
        LockScreenProtectWindow.show(app)
        assertSame(window, windows().single())

        // dismiss on the manager itself is expected to leave isShowing true; clearCache is what
        // hides and removes the window.
        manager.dismiss()
        assertTrue(manager.isShowing)
        manager.clearCache()
        assertFalse(manager.isShowing)
        assertEquals(emptyList<View>(), windows())
        LockScreenProtectWindow.show(app)
        // With the kept instance gone, show must build a new window.
        assertNotSame(window, windows().single())

        manager.showWindow(Intent(), OtherWindow::class.java, null, null)
        val other = windows().single()
        // Showing the same class again with FLAG_ACTIVITY_NEW_TASK must replace the kept view with
        // a new one.
        manager.showWindow(Intent().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK), OtherWindow::class.java, null, null)
        assertNotSame(other, windows().single())
        // Clearing at the end keeps the shared manager's windows out of later tests.
        manager.clearCache()
    }

    /**
     * A minimal second window type holding one blank view, used for the NEW_TASK case.
     */
    class OtherWindow(context: Context, owner: Any?, token: Any?) : BaseLockWindow(context, owner, token) {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            addView(View(context))
        }
    }
}
