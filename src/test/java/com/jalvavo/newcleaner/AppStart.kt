/*
 * Native graphics mode makes drawing write real pixels. The launch activity is found from the
 * package manager's launch intent instead of being named, so a manifest change is followed
 * automatically. After setup the main looper is drained so posted work lands before the decor view
 * is drawn into a bitmap of its own size.
 */
package com.jalvavo.newcleaner

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app as Android does: resolves the manifest's MAIN/LAUNCHER activity, launches it
 * (MyApplication is already created) and saves what it shows to target/app-start.png. Not part of
 * the test run: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activityClass = Class.forName(launch.component!!.className).asSubclass(Activity::class.java)
        val activity = Robolectric.buildActivity(activityClass, launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val view = activity.window.decorView
        // The bitmap takes the decor view's laid-out size; if setup left either side at zero,
        // createBitmap throws.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val out = File("target/app-start.png")
        // PNG is lossless, so the quality 100 is ignored; use closes the stream even if compress
        // throws.
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("${activityClass.name} started under ${app.javaClass.name}; screen saved to ${out.absolutePath}")
    }
}
