/*
 * Application entry point: it publishes itself as a static singleton, then starts Firebase and
 * registers the screen receiver at run time.
 */
package com.jalvavo.newcleaner;

import android.app.Application;

import com.google.firebase.FirebaseApp;
import com.jalvavo.newcleaner.applock.library.lock.receiver.ScreenRecevier;

public class MyApplication extends Application {
    public static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getInstance() callers such as SharedPrefs and MonitorImpl see this
        // object; before onCreate it is null.
        instance = this;
        FirebaseApp.initializeApp(this);
        // Screen broadcasts reach only receivers registered at run time.
        new ScreenRecevier().register(this);
    }
}
