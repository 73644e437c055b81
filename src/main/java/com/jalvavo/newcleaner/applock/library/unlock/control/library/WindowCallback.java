/*
 * Contract for a lock window that LockWindowManager drives much like an activity: creation, adding
 * a layout, resume, visibility changes, view lookup, starting intents, hiding state and dismissal.
 */
package com.jalvavo.newcleaner.applock.library.unlock.control.library;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * A lock window as LockWindowManager drives it.
 */
public interface WindowCallback {
    void onCreate(Bundle savedInstanceState);

    void addLayout(int layoutId);

    void onResume(Bundle param);

    void onVisibilityChange(int visibility);

    View findViewById(int resid);

    void startIntent(Intent intent);

    boolean isHidden();

    void dismiss();

    Context getContext();

    int getDisplayType();
}
