// Stand-in for Adjust's OAID plug-in (com.adjust.sdk:adjust-android-oaid), which is not served: it only
// records that the app allowed reading the OAID.
package com.adjust.sdk.oaid;

public final class AdjustOaid {
    static boolean readOaid;

    private AdjustOaid() {}

    public static void readOaid() {
        readOaid = true;
    }
}
