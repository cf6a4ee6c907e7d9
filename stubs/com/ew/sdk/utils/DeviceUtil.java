// Stand-in for the maker's EW SDK device helper (com.ew.sdk.utils.DeviceUtil), which is not served:
// a tablet is a device whose screen is of the large size class or bigger.
package com.ew.sdk.utils;

import android.content.Context;
import android.content.res.Configuration;

public final class DeviceUtil {
    private DeviceUtil() {}

    public static boolean isPad(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
