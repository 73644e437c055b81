/*
 * Process-wide app-lock monitor. getIns returns one lazily created instance. open() marks it
 * opened and starts PrivacyInnerService through the application context, while close() only clears
 * that flag. It also records the screen on/off state and can dismiss the lock window through
 * LockWindowManager.
 */
package com.jalvavo.newcleaner.applock.library.lock.service.monitor;

import android.content.Context;
import android.content.Intent;

import com.jalvavo.newcleaner.MyApplication;
import com.jalvavo.newcleaner.applock.library.lock.service.PrivacyInnerService;
import com.jalvavo.newcleaner.applock.library.unlock.control.library.LockWindowManager;

/**
 * The app-lock monitor: open() starts the interception, with PrivacyInnerService beside it.
 */
public class MonitorImpl {
    private static MonitorImpl ins;
    private boolean opened = false;
    private boolean screenOn = true;

    /**
     * synchronized so that two threads cannot each create an instance.
     */
    public static synchronized MonitorImpl getIns() {
        if (ins == null) {
            ins = new MonitorImpl();
        }
        return ins;
    }

    public void open() {
        opened = true;
        // Needs MyApplication.onCreate to have run, because before that this context is null.
        Context context = MyApplication.getInstance();
        // Calling open() again sends the running service another start command; it does not create
        // a second service.
        context.startService(new Intent(context, PrivacyInnerService.class));
    }

    public void close() {
        // PrivacyInnerService is not stopped here; only the flag changes.
        opened = false;
    }

    public boolean isOpened() {
        return opened;
    }

    public void onScreenOpen() {
        screenOn = true;
    }

    public void onScreenClose() {
        screenOn = false;
    }

    public void closeUiProcess() {
        LockWindowManager.getInstance(MyApplication.getInstance()).dismiss();
    }
}
