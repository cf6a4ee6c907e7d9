package app.drawing;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * Lifecycle checks for work that finishes off the UI thread, and the tablet set-up of a screen.
 */
public final class ActivityUtil {

    private ActivityUtil() {
    }

    public static boolean isFinishing(Activity activity) {
        return activity == null || activity.isFinishing();
    }

    public static boolean isActivityDead(Activity activity) {
        return isFinishing(activity) || activity.isDestroyed();
    }

    /**
     * Tablets follow the sensor instead of the phone's fixed orientation.
     */
    public static void setupForTablet(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
    }
}
