/*
 * Holds one process-wide slot for the current WindowCallback: register fills or replaces it, and
 * unregister empties it.
 */
package com.jalvavo.newcleaner.applock.library.unlock.control.library;

import android.content.Context;

/**
 * The lock window on screen now, if any.
 */
public class LockWindowRegistry {
    private static LockWindowRegistry instance;
    private WindowCallback window;

    /**
     * One instance is created lazily and returned for every context passed in.
     */
    public static synchronized LockWindowRegistry getInstance(Context context) {
        if (instance == null) {
            instance = new LockWindowRegistry();
        }
        return instance;
    }

    public void register(WindowCallback window) {
        // A later register replaces the earlier window without notifying it.
        this.window = window;
    }

    public void unregister() {
        window = null;
    }
}
