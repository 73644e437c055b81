/*
 * Answers which window path the app lock uses on the running Android version.
 */
package com.jalvavo.newcleaner.applock.library.function;

import android.os.Build;

public class SdkCompat {
    /**
     * Lock windows go through a toast's window where they would take TYPE_TOAST (API 19 to 24),
     * and straight through WindowManager elsewhere.
     */
    public static boolean useToastWindow() {
        // KITKAT is API 19 and N_MR1 is 25, so this is true for 19 through 24; API 18 and API 25
        // both answer false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1;
    }
}
