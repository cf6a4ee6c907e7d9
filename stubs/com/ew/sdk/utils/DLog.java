// Stand-in for the maker's EW SDK log (com.ew.sdk.utils.DLog), which is not served: writes to logcat
// under the tag "ewsdk"; debug lines only while that tag is loggable at DEBUG.
package com.ew.sdk.utils;

import android.util.Log;

public final class DLog {
    private static final String TAG = "ewsdk";

    private DLog() {}

    public static boolean isDebug() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void e(Throwable e) {
        Log.e(TAG, "exception", e);
    }

    public static void e(String message, Throwable e) {
        Log.e(TAG, message, e);
    }
}
