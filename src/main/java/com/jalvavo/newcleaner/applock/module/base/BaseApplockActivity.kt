/*
 * Base class for the app-lock screens. setContentView looks for a Toolbar with the id toolbar and
 * makes it the action bar, and setToolbarIconColor tints its navigation and overflow icons.
 */
package com.jalvavo.newcleaner.applock.module.base

import android.graphics.PorterDuff
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import com.jalvavo.newcleaner.R

/** The app-lock screens' base: a layout's R.id.toolbar becomes the action bar. */
open class BaseApplockActivity : AppCompatActivity() {
    lateinit var toolbar: Toolbar

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // A layout without that id skips this step and leaves toolbar uninitialised.
        findViewById<Toolbar?>(R.id.toolbar)?.let {
            toolbar = it
            setSupportActionBar(it)
        }
    }

    fun setToolbarIconColor(color: Int) {
        // Calling this before any layout with a toolbar is set throws
        // UninitializedPropertyAccessException.
        toolbar.navigationIcon?.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        toolbar.overflowIcon?.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
    }
}
