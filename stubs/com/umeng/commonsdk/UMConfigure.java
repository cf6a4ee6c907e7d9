// Stand-in for Umeng's start-up (com.umeng.umsdk:common), whose served classes fail the JVM's
// verifier: it keeps the app key and channel and writes the calls to the log.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static boolean logEnabled;

    private UMConfigure() {}

    public static void preInit(Context context, String appKey, String channel) {
        if (logEnabled) Log.d("Umeng", "preInit " + appKey + " " + channel);
    }

    /**
     * The app key and channel are the manifest's UMENG_APPKEY and UMENG_CHANNEL.
     */
    public static void init(Context context, int deviceType, String pushSecret) {
        if (logEnabled) Log.d("Umeng", "init " + deviceType);
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        if (logEnabled) Log.d("Umeng", "init " + appKey + " " + channel + " " + deviceType);
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void submitPolicyGrantResult(Context context, boolean granted) {
        if (logEnabled) Log.d("Umeng", "policy granted " + granted);
    }
}
