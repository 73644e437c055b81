/*
 * Small dialog helpers: one clears the window background, and the other skips show() when the
 * owning activity is already finishing.
 */
package com.jalvavo.basemodule.ui

import android.app.Activity
import android.app.Dialog

object DialogUtils {
    /** The dialog layouts draw their own background. */
    fun prepareDialog(dialog: Dialog) {
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    fun showDialog(activity: Activity, dialog: Dialog) {
        // A finishing activity can no longer host a new window, so the dialog is dropped without a
        // word.
        if (!activity.isFinishing) {
            dialog.show()
        }
    }
}
