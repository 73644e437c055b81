/*
 * Puts a full-screen lock view over other apps and takes it down again. It uses WindowManager with
 * an overlay window type, or, when SdkCompat.useToastWindow() says so, a Toast whose internal show
 * and hide methods are called by reflection. The order of calls is onCreate, which picks the
 * mechanism and builds the main-thread Handler, then addLayout or addView, which wrap the view in
 * a LockWindowView and show it at once, then dismiss, which hides it. After a hide, onResume shows
 * the window again. showWindow and hideWindow keep the added and hidden flags in step with
 * LockWindowRegistry, and subclasses hook in through onBackPressed and onPreRemove.
 */
package com.jalvavo.newcleaner.applock.library.unlock.control.library;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.jalvavo.basemodule.log.Logger;
import com.jalvavo.newcleaner.applock.library.function.SdkCompat;
import com.jalvavo.newcleaner.smartLock.ui.LockScreenProtectWindow;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class BaseLockWindow implements View.OnKeyListener, WindowCallback, LockWindowView.OnKeyDownListener {
    /**
     * Static, so every lock window instance in the process shares one monitor for showing and
     * hiding.
     */
    protected static final Object lock = new Object();
    protected Context context;
    protected Handler handler;

    protected LayoutInflater layoutInflater;
    protected WindowManager windowManager;
    protected LockWindowView windowView;
    protected Object token;
    protected Object owner;
    /**
     * Applied as the minimum width of the content view in addLayout and addView; 0 sets no
     * minimum.
     */
    protected int minWidth = 0;
    protected int retryCount = 0;

    /**
     * Becomes true only in hideWindow. onResume reads it to decide whether to show again, and
     * isHidden exposes it to callers.
     */
    protected boolean hidden = false;

    private Method showMethod;
    private Method hideMethod;
    private WindowManager.LayoutParams toastParams;
    private Object toastTn;
    protected Toast toast;
    /**
     * Set only after a show and cleared only after a hide, so repeated showWindow or hideWindow
     * calls act once.
     */
    protected boolean added = false;
    /**
     * Starts at 1 and is returned unchanged by getDisplayType unless a subclass assigns it.
     */
    protected int displayType = 1;

    protected BaseLockWindow(Context context, Object owner, Object token) {
        this.context = context;
        this.owner = owner;
        this.token = token;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initWindowServices();
        handler = new Handler(context.getMainLooper());
    }

    @Override
    public void addLayout(int layoutId) {
        View view = View.inflate(context, layoutId, null);
        windowView = new LockWindowView(context, view);
        windowView.setOnKeyDownListener(this);
        view.setMinimumWidth(minWidth);
        showWindow();
    }

    public void addView(View view) {
        windowView = new LockWindowView(context, view);
        windowView.setOnKeyDownListener(this);
        view.setMinimumWidth(minWidth);
        showWindow();
    }

    @Override
    public synchronized void onResume(Bundle param) {
        if (hidden) {
            showWindow();
        }
    }

    @Override
    public void onVisibilityChange(int visibility) {

    }

    @Override
    public View findViewById(int resid) {
        return windowView.findViewById(resid);
    }

    @Override
    public void startIntent(Intent intent) {
        // setFlags replaces any flags the caller set. NEW_TASK is needed because context need not
        // be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public boolean isHidden() {
        return hidden;
    }

    @Override
    public void dismiss() {
        hideWindow();
    }

    @Override
    public Context getContext() {
        return context;
    }

    /**
     * The toast branch leaves windowManager and layoutInflater null. showWindow and hideWindow ask
     * useToastWindow again on each call, so they rely on it giving the same answer as here.
     */
    private void initWindowServices() {
        if (SdkCompat.useToastWindow()) {
            toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        } else {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            layoutInflater = LayoutInflater.from(context);
            hidden = false;
        }
    }

    private void showWindow() {
        // Does nothing without a view or when already added.
        if (windowView != null && !added) {
            synchronized (lock) {
                LockWindowRegistry.getInstance(getContext()).register(this);
                if (SdkCompat.useToastWindow()) {
                    try {
                        // The view must be set first, because hookToast copies toast.getView()
                        // into the TN's mNextView.
                        toast.setView(windowView);
                        // Runs on every show, so the TN, its methods and its params are looked up
                        // again each time.
                        hookToast();
                        if (showMethod == null) {
                            // hookToast failed and logged why; nothing is shown, so the window is
                            // not marked added.
                            return;
                        }
                        // If the call throws, the error is only printed, and the flags below are
                        // still set, so the window counts as added.
                        showMethod.invoke(toastTn);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                } else {

                    // Only the lock-screen protect window hides the navigation bar, using sticky
                    // immersive mode so the bar does not stay on screen.
                    if (this instanceof LockScreenProtectWindow) {
                        windowView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    }
                    WindowManager.LayoutParams params = createLayoutParams();
                    windowManager.addView(windowView, params);
                }
                Logger.log("lockdev", "addview");
                hidden = false;
                added = true;
            }
        }
    }

    private void hideWindow() {
        if (windowView != null && added) {
            Logger.log("lockdev", "remvoe view");
            synchronized (lock) {
                // Unregisters before removal, mirroring the register call in showWindow.
                LockWindowRegistry.getInstance(getContext()).unregister();
                if (SdkCompat.useToastWindow()) {
                    // Hides through the TN found by the last hookToast during a show.
                    toast.setView(windowView);
                    try {
                        // The subclass hook sits in a try, so an exception from it is printed and
                        // the window is still removed in finally.
                        onPreRemove();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            hideMethod.invoke(toastTn);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        onPreRemove();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs even when onPreRemove throws, so the view never stays attached
                        // while the flags below say it was removed.
                        windowManager.removeView(windowView);
                    }
                }
                // Setting hidden lets a later onResume show the same view again.
                hidden = true;
                added = false;
            }
        }

    }

    /**
     * Returning false leaves Back unconsumed; a subclass returns true to keep the event.
     */
    protected boolean onBackPressed() {
        return false;
    }

    protected void onPreRemove() {

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return onBackPressed();
        }
        return false;
    }

    private WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Window type by API level: 19 to 24 TYPE_TOAST, 25 TYPE_PHONE (a system overlay takes no
        // touch or key input), 26 and up TYPE_APPLICATION_OVERLAY, below 19 TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // FLAG_NOT_FOCUSABLE is absent, so the window can take key focus.
        params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.format = PixelFormat.RGBA_8888;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Fixes the window in portrait whatever the device rotation.
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        return params;
    }

    @Override
    public int getDisplayType() {
        return displayType;
    }

    @Override
    public void dispatchKeyEvent(KeyEvent event) {
        try {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                goHome();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void goHome() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The application context together with FLAG_ACTIVITY_NEW_TASK lets the start work from a
        // non-Activity context.
        Context ctx = context.getApplicationContext();
        ctx.startActivity(intent);
    }

    // Reaches into the Toast's internal TN object so the window can be shown and hidden directly
    private void hookToast() {
        try {
            // mTN, mParams and mNextView are Toast internals. If any lookup fails, the rest of
            // this method is skipped and the error is only logged; showWindow then shows nothing
            // while showMethod is null.
            Field fTN = toast.getClass().getDeclaredField("mTN");
            fTN.setAccessible(true);
            toastTn = fTN.get(toast);
            showMethod = toastTn.getClass().getMethod("show");
            hideMethod = toastTn.getClass().getMethod("hide");

            // The toast's own params object is changed in place to the same full-screen values as
            // createLayoutParams, while the toast keeps its own window type.
            Field fParams = toastTn.getClass().getDeclaredField("mParams");
            fParams.setAccessible(true);
            toastParams = (WindowManager.LayoutParams) fParams.get(toastTn);
            toastParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN;
            toastParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            toastParams.gravity = Gravity.LEFT | Gravity.TOP;
            toastParams.format = PixelFormat.RGBA_8888;
            toastParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            toastParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            Field mNextViewF = toastTn.getClass().getDeclaredField("mNextView");
            mNextViewF.setAccessible(true);
            // With mNextView set to the lock view, the TN's show displays that view and not a text
            // toast.
            mNextViewF.set(toastTn, toast.getView());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * From API 18, calls WindowManagerGlobal.getInstance().trimMemory(TRIM_MEMORY_COMPLETE) and
     * returns on success. If that throws, it tries a static no-argument method on the same class.
     * Below API 18 it tries WindowManagerImpl's static getter and then a no-argument trim method
     * on the result. Every error is printed or ignored, never thrown.
     */
    private void trimMemory() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Class<?> mWindowManagerGlobal = null;
            try {
                mWindowManagerGlobal = Class.forName("android.view.WindowManagerGlobal");
                try {
                    Method getInstanceMethod = mWindowManagerGlobal.getDeclaredMethod("getInstance");
                    Object wmgInstance = getInstanceMethod.invoke(null);
                    if (wmgInstance != null) {
                        Method trimMemoryMethod = mWindowManagerGlobal.getDeclaredMethod("trimMemory", int.class);
                        trimMemoryMethod.invoke(wmgInstance, ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    Method trimLocalMemoryMethod = mWindowManagerGlobal.getDeclaredMethod("trimLocalMemeory");
                    trimLocalMemoryMethod.invoke(null);
                } catch (Exception e) {
                    // ignore case.
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        } else {
            final String methodName = "trimLocalMemory";
            Class<?> mWindowManagerImpl = null;
            try {
                mWindowManagerImpl = Class.forName("android.view.WindowManagerImpl");
                final Method getDefaultMethod = mWindowManagerImpl.getDeclaredMethod("getDefalut");
                final Object wmi = getDefaultMethod.invoke(null);
                if (wmi != null) {
                    final Method trimLocalMemoryMethod = mWindowManagerImpl.getDeclaredMethod(methodName);
                    trimLocalMemoryMethod.invoke(wmi);
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }
}
