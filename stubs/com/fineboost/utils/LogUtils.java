// Stand-in for the maker's utilities (com.fineboost.utils), which are not served: logging.
package com.fineboost.utils;

import android.util.Log;

public final class LogUtils {
    private static final String TAG = "fineboost";

    private LogUtils() {}

    public static boolean isDebug() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void logException(Throwable e) {
        Log.e(TAG, "exception", e);
    }
}
