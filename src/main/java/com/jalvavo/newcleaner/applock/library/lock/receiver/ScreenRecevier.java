/*
 * Reacts to the screen-on, screen-off and unlock broadcasts that register() subscribes it to.
 * Screen-on reopens the app monitor when it is enabled, may show a one-time smart-lock guide
 * dialog, and shows the lock-screen protect window when smart lock is on. Screen-off cancels any
 * pending ad countdown, shuts the monitor and its UI process, and also shows that window.
 * Unlocking starts a one-minute ad countdown, and every broadcast finally records the current day,
 * with the Handler and pending runnable shared between these paths.
 */
package com.jalvavo.newcleaner.applock.library.lock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.jalvavo.basemodule.log.Logger;
import com.jalvavo.newcleaner.R;
import com.jalvavo.newcleaner.UI.activity.NotificationDialogActivity;
import com.jalvavo.newcleaner.adsdk.AdManager;
import com.jalvavo.newcleaner.applock.library.data.KeyValue;
import com.jalvavo.newcleaner.applock.library.lock.service.monitor.MonitorImpl;
import com.jalvavo.newcleaner.prefs.SharedPrefs;
import com.jalvavo.newcleaner.smartLock.ui.LockScreenProtectWindow;
import com.ultralad.config.LockConfig;

public class ScreenRecevier extends BroadcastReceiver {

    /**
     * Bound to the looper of the thread that constructs the receiver, so posted window displays
     * and the countdown run on that thread.
     */
    Handler handler = new Handler();

    /**
     * Holds the countdown still waiting to fire, so screen-off or a new unlock can cancel it; it
     * is reset to null once it runs.
     */
    Runnable pendingAdRunnable = null;

    private boolean registered = false;

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_SCREEN_ON)) {

            if (KeyValue.getIns(context).isMonitorEnabled()) {
                //开启拦截服务
                MonitorImpl.getIns().open();
            }

            MonitorImpl.getIns().onScreenOpen();

            long guideOpenTime = (long) SharedPrefs.get("feature_guide_open_time", 0L);
            // 30 * 60 * 1000 * 60 is 108,000,000 ms, i.e. 30 hours since the guide time was
            // stored. A stored 0 means no guide time and skips the dialog, as does smart lock
            // already being on or the dialog already having been shown.
            if (guideOpenTime > 0 && System.currentTimeMillis() - guideOpenTime > 30 * 60 * 1000 * 60 && !(boolean) SharedPrefs.get("smart_lock_enable", false) && !(boolean) SharedPrefs.get("feature_guide_smart_dialog_enable", false)) { //提醒弹窗
                new NotificationDialogActivity.Builder(context)
                        .setType(106)
                        .setTitle(context.getString(R.string.guide_smartlock_title))
                        .setContent(context.getString(R.string.guide_smartlock_content))
                        .setButtonText(context.getString(R.string.guide_smartlock_button))
                        .setIcon(R.drawable.ic_feature_guide_smartlock_icon)
                        .setListener(new NotificationDialogActivity.DialogListener() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onConfirm() {
                                SharedPrefs.put("smart_lock_enable", true);
                            }
                        }).show();
                // Set as soon as the dialog is shown, whatever the user picks, so the check above
                // keeps it from appearing again.
                SharedPrefs.put("feature_guide_smart_dialog_enable", true);
            }

            if ((boolean) SharedPrefs.get("smart_lock_enable", false)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
						LockScreenProtectWindow.show(context);
                    }
                });
            }
            Logger.log("lockscreen", "ACTION_SCREEN_ON");
        } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            // Stops a countdown started at unlock from reporting its end after the screen goes
            // off.
            if (pendingAdRunnable != null) handler.removeCallbacks(pendingAdRunnable);
            MonitorImpl.getIns().onScreenClose();
            MonitorImpl.getIns().close();
            MonitorImpl.getIns().closeUiProcess();
            MonitorImpl.getIns().onScreenClose();
            if ((boolean) SharedPrefs.get("smart_lock_enable", false)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
						LockScreenProtectWindow.show(context);
                    }
                });
            }
            Logger.log("lockscreen", "screen off");

        } else if (action.equals(Intent.ACTION_USER_PRESENT)) {
            //解锁后开始广告倒计时
            startAdCountdown(context);
            Logger.log("lockscreen", " user present");
        }

        // Runs for every action received; the first broadcast of a new day stores that day, so
        // later broadcasts on the same day get false.
        boolean newDay = checkNewDay(context);
        if (newDay) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    /**
     * Works only when LockConfig reports disabled. Any earlier countdown is removed before a new
     * one is reported as started, so at most one end callback is pending; it fires 60,000 ms later
     * on the handler's thread.
     */
    private void startAdCountdown(Context context) {
        //is off
        if (!LockConfig.Companion.getInstance(context).isEnabled()) {
            if (pendingAdRunnable != null) handler.removeCallbacks(pendingAdRunnable);
            AdManager.onCountdownStart(104, getClass().getSimpleName());
            pendingAdRunnable = new Runnable() {
                @Override
                public void run() {
                    AdManager.onCountdownEnd(104, ScreenRecevier.this.getClass().getSimpleName());
                    pendingAdRunnable = null;
                }
            };
            handler.postDelayed(pendingAdRunnable, 60 * 1000);
        }
    }

    public boolean isRegistered() {
        return registered;
    }

    /**
     * Clears the flag so register() can subscribe again; a null context leaves the state
     * unchanged.
     */
    public void unregister(Context context) {
        if (context == null) {
            return;
        }
        context.unregisterReceiver(this);
        registered = false;
    }

    public void register(Context context) {
        // The flag keeps a second call from registering the same receiver twice.
        if (context == null || registered) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(this, intentFilter);
        registered = true;
    }

    private boolean checkNewDay(Context context) {
        // Whole days since the epoch in UTC, e.g. 1,000,000,000,000 ms / 86,400,000 gives 11574,
        // so a new day begins at UTC midnight rather than local midnight.
        long daytime = System.currentTimeMillis() / (24 * 60 * 60 * 1000);
        boolean newDay = daytime != KeyValue.getIns(context).getLastDay();
        if (newDay) {
            KeyValue.getIns(context).setLastDay(daytime);
        }
        return newDay;
    }

}
