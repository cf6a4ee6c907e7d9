// Stand-in for Adjust's IMEI plug-in (com.adjust.sdk:adjust-android-imei), which is not served: it only
// records that the app allowed reading the IMEI.
package com.adjust.sdk.imei;

public final class AdjustImei {
    static boolean readImei;

    private AdjustImei() {}

    public static void readImei() {
        readImei = true;
    }
}
