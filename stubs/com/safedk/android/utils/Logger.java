// Stand-in for AppLovin SafeDK's logger (SafeDK's instrumentation library is not served): the
// messages its calls leave in the code go to the Android log.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
