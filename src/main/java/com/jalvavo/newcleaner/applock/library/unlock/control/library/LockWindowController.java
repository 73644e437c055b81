/*
 * Contract for an object that shows a lock window, reports whether it is showing, dismisses it and
 * clears its cache.
 */
package com.jalvavo.newcleaner.applock.library.unlock.control.library;

import android.content.Intent;

public interface LockWindowController {
    void showWindow(Intent intent, Class<?> cls, Object owner, Object token);

    boolean isShowing();

    void dismiss();

    void clearCache();
}
