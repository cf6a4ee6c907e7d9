package com.ixtafen.dialog.rate;

import android.app.Activity;
import android.os.SystemClock;

import com.e.d2d.AppUtils;

/**
 * The rate dialog's helpers: a tap guard, a look-up of a class by name, and the store page, where
 * a failed in-app review ends too.
 */
final class RateSupport {
    private static long lastClickTime;

    private RateSupport() {
    }

    /**
     * True when the last tap passed less than 500 ms ago; otherwise this tap is the new last one.
     */
    static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < 500) return true;
        lastClickTime = now;
        return false;
    }

    static boolean isClassAvailable(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * This app's page in the store (the app's own store link).
     */
    static void openStore(Activity activity) {
        AppUtils.startActivitySafely(activity, AppUtils.createStoreIntent(activity, activity.getPackageName()));
    }

    static void onReviewFailed(Activity activity) {
        openStore(activity);
    }
}
