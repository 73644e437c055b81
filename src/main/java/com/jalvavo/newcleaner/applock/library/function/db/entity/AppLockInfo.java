/*
 * One row of the app-lock list. The package and label are fixed at creation, while LaunchActivity
 * flips the locked flag in place and then persists it through KeyValue.
 */
package com.jalvavo.newcleaner.applock.library.function.db.entity;

public class AppLockInfo {
    private final String packageName;
    private final String appName;
    /**
     * The only mutable field; it mirrors the row's state in the locked set that KeyValue stores.
     */
    private boolean locked;

    public AppLockInfo(String packageName, String appName, boolean locked) {
        this.packageName = packageName;
        this.appName = appName;
        this.locked = locked;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
