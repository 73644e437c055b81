/*
 * Typed getters and setters over the key_value preferences file, one key per value, with every
 * setter writing through apply(). getIns builds a new wrapper on each call, but all of them share
 * the one file. The locked-app set is read as a copy, edited and written back. isMonitorEnabled
 * derives the monitor state from whether that set is empty.
 */
package com.jalvavo.newcleaner.applock.library.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The app-lock and remote-config values kept in one SharedPreferences file.
 */
public class KeyValue {
    private final SharedPreferences prefs;

    private KeyValue(Context context) {
        // The application context keeps the wrapper from holding on to an activity.
        prefs = context.getApplicationContext().getSharedPreferences("key_value", Context.MODE_PRIVATE);
    }

    public static KeyValue getIns(Context context) {
        return new KeyValue(context);
    }

    public long getRemoteConfigFetchTime() {
        return prefs.getLong("remote_config_fetch_time", 0L);
    }

    public void setRemoteConfigFetchTime(long time) {
        prefs.edit().putLong("remote_config_fetch_time", time).apply();
    }

    public long getLastDay() {
        return prefs.getLong("last_day", 0L);
    }

    public void setLastDay(long day) {
        prefs.edit().putLong("last_day", day).apply();
    }

    /**
     * "-1" while no question is set.
     */
    public String getSecurityQuestion() {
        return prefs.getString("security_question", "-1");
    }

    public void setSecurityQuestion(String question) {
        prefs.edit().putString("security_question", question).apply();
    }

    /**
     * One of the lock_screen_mode_time entries; 0 relocks at once.
     */
    public long getRelockTime() {
        return prefs.getLong("relock_time", 0L);
    }

    public void setRelockTime(long time) {
        prefs.edit().putLong("relock_time", time).apply();
    }

    public void setInstallTipStamp(long stamp) {
        prefs.edit().putLong("install_tip_stamp", stamp).apply();
    }

    public Set<String> getLockedApps() {
        // The set returned by getStringSet must not be modified, so it is copied into a new
        // HashSet that callers may change freely. With no stored set the copy starts empty.
        return new HashSet<>(prefs.getStringSet("locked_apps", Collections.<String>emptySet()));
    }

    public void setLocked(String packageName, boolean locked) {
        Set<String> apps = getLockedApps();
        if (locked) {
            // Adding a package that is already locked, or removing one that is absent, leaves the
            // set unchanged, so repeating a call has no further effect.
            apps.add(packageName);
        } else {
            apps.remove(packageName);
        }
        // A new set object is stored, so the saved value changes through putStringSet rather than
        // by changing the set read earlier.
        prefs.edit().putStringSet("locked_apps", apps).apply();
    }

    /**
     * The monitor runs while at least one app is locked.
     */
    public boolean isMonitorEnabled() {
        // Example: locking one app makes this true, and unlocking that app again empties the set
        // and makes it false.
        return !getLockedApps().isEmpty();
    }
}
