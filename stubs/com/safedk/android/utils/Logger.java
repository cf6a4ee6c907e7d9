// Stand-in for SafeDK's Logger, which the SafeDK build plugin injects into the app's byte code
// (it is no library that a registry serves). This stand-in writes the message to logcat.
package com.safedk.android.utils;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static int d(String message) {
        return Log.d("SafeDK", message);
    }
}
