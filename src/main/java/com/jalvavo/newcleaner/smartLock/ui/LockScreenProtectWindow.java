/*
 * Shown by passing the class, not an instance, to the shared LockWindowManager with an empty
 * Intent and no owner or token, so the manager decides whether to build a new window or reuse a
 * kept one. Once created, the window inflates its protect layout and hides itself only when its
 * unlock control is tapped.
 */
package com.jalvavo.newcleaner.smartLock.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalvavo.newcleaner.R;
import com.jalvavo.newcleaner.applock.library.unlock.control.library.BaseLockWindow;
import com.jalvavo.newcleaner.applock.library.unlock.control.library.LockWindowManager;

/**
 * The full-screen window laid over the lock screen while smart lock is on. Its unlock control hides
 * it; LockWindowManager keeps the instance to show again.
 */
public class LockScreenProtectWindow extends BaseLockWindow {

    public LockScreenProtectWindow(Context context, Object owner, Object token) {
        super(context, owner, token);
    }

    public static void show(Context context) {
        LockWindowManager.getInstance(context).showWindow(new Intent(), LockScreenProtectWindow.class, null, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is added first because the unlock control exists only after it is inflated;
        // findViewById would find nothing before this.
        addLayout(R.layout.window_lock_screen_protect);
        findViewById(R.id.lock_protect_unlock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
