/*
 * A FrameLayout that holds one content view filling the whole layout. When a listener is set, it
 * hands each key-down event to that listener before the normal dispatch.
 */
package com.jalvavo.newcleaner.applock.library.unlock.control.library;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds a lock window's view and hands its key presses to the window.
 */
public class LockWindowView extends FrameLayout {
    public interface OnKeyDownListener {
        void dispatchKeyEvent(KeyEvent event);
    }

    private OnKeyDownListener onKeyDownListener;

    public LockWindowView(Context context, View content) {
        super(context);
        // MATCH_PARENT in both directions makes the content cover the whole window.
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnKeyDownListener(OnKeyDownListener listener) {
        onKeyDownListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN is passed on, so one key press reaches the listener once and not again
        // on release.
        if (onKeyDownListener != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            onKeyDownListener.dispatchKeyEvent(event);
        }
        // Normal dispatch still runs, so child views handle the key as well, and their result is
        // what gets returned.
        return super.dispatchKeyEvent(event);
    }
}
