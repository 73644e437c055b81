/*
 * Keeps at most one lock window in the process and decides, for each show request, whether to
 * reuse it or replace it. showWindow builds the window class by reflection through its (Context,
 * Object, Object) constructor and then calls onCreate and onResume. dismiss and clearCache take
 * the window down and drop the reference. All of these work under this class's static lock, which
 * is separate from the lock used by the windows.
 */
package com.jalvavo.newcleaner.applock.library.unlock.control.library;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.jalvavo.basemodule.log.AppLogger;
import com.jalvavo.basemodule.log.Logger;
import com.jalvavo.newcleaner.smartLock.ui.LockScreenProtectWindow;

import java.lang.reflect.Constructor;

public class LockWindowManager implements LockWindowController {
    private Context appContext;
    public static final Object lock = new Object();
    private WindowCallback current;
    private Handler handler;

    LockWindowManager(Context context) {
        appContext = context.getApplicationContext();
        handler = new Handler(context.getMainLooper());
    }

    /**
     * Synchronized so only one instance is made; the first caller's application context is kept
     * for the rest of the process.
     */
    public static final synchronized LockWindowController getInstance(Context context) {
        if (instance == null) {
            instance = new LockWindowManager(context);
        }
        return instance;
    }

    private static LockWindowManager instance;

    @Override
    public void showWindow(Intent intent, Class<?> cls, Object owner, Object token) {
        synchronized (lock) {
            // Returns early only when a LockScreenProtectWindow is already visible and the same
            // class is asked for again. Any other class goes on, even if it is showing.
            if (current != null && cls.getCanonicalName().equals(current.getClass().getCanonicalName())
                    && cls.getCanonicalName().
                    equals(LockScreenProtectWindow.class.getCanonicalName())&& !current.isHidden()) {
                Logger.log("lockdev", "all ready show inge");
                return;
            }
            // Only flags exactly equal to NEW_TASK force a new window; the old one is taken down
            // first.
            if (intent.getFlags() == Intent.FLAG_ACTIVITY_NEW_TASK) {
                clearCache();
            }
            if (current != null) {
                // A request for a different class also takes the old instance down.
                if (!cls.getCanonicalName().equals(current.getClass().getCanonicalName())) {
                    clearCache();
                }
            }
            if (current != null) {
                // Reuse only calls onResume, which shows the window again only if it was hidden.
                current.onResume(intent.getExtras());
            } else {
                try {
                    // The class needs a public (Context, Object, Object) constructor. On any
                    // failure the error is reported and logged, and current stays null.
                    Constructor<?> constructor = cls.getConstructor(Context.class, Object.class, Object.class);
                    WindowCallback windowCallback = (WindowCallback) constructor.newInstance(appContext, owner, token);
                    windowCallback.onCreate(intent.getExtras());
                    windowCallback.onResume(intent.getExtras());
                    current = windowCallback;
                } catch (Exception e) {
                    AppLogger.withTag("SCREEN").report(e);
                    Logger.log("lockdev", e.getMessage());
                }
            }
        }
    }

    @Override
    public boolean isShowing() {
        synchronized (lock) {
            if (current == null) {
                return false;
            } else {
                return !current.isHidden();
            }
        }
    }

    @Override
    public void dismiss() {
        // Checked again inside the lock, because another thread may clear current in between.
        if (current == null) {
            return;
        } else {
            synchronized (lock) {
                // dismiss never removes the lock-screen protect window; only clearCache, via
                // showWindow or a direct call, does.
                if (current == null || current instanceof LockScreenProtectWindow) {
                    return;
                }
                if (!current.isHidden()) {
                    current.dismiss();
                }
                current = null;
            }
        }
        return;
    }

    @Override
    public void clearCache() {
        Logger.log("lockdev", "clean cache");
        synchronized (lock) {
            // Unlike dismiss, this takes down and forgets a window of any class.
            if (current == null) {

            } else {
                if (!current.isHidden()) {
                    current.dismiss();
                }
                current = null;
            }

        }
    }
}
