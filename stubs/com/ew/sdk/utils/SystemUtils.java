// Stand-in for the maker's EW SDK system helper (com.ew.sdk.utils.SystemUtils), which is not served:
// a boolean of the application's manifest meta-data (false when absent).
package com.ew.sdk.utils;

import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ew.sdk.plugin.AppStart;

public final class SystemUtils {
    private SystemUtils() {}

    public static boolean getMetaDataBoolean(String key) {
        try {
            Bundle metaData = AppStart.mApp.getPackageManager()
                    .getApplicationInfo(AppStart.mApp.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData != null && metaData.getBoolean(key);
        } catch (Exception e) {
            return false;
        }
    }
}
