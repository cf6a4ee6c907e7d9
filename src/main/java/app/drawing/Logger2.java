package app.drawing;

import android.util.Log;

/**
 * The app's log: every level goes to logcat under one tag; debug, trace and verbose only while
 * debug output is on.
 */
public final class Logger2 {

    private static final String TAG = "d2d";
    private static boolean debug;

    private Logger2() {
    }

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void debug(String message) {
        if (debug) Log.d(TAG, message);
    }

    public static void trace(String message) {
        if (debug) Log.v(TAG, message);
    }

    public static void verbose(String message) {
        if (debug) Log.v(TAG, message);
    }
}
