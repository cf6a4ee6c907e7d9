// Stand-in for the maker's data-acquisition SDK (com.fineboost.sdk:dataacqu), which is not served and
// whose server can't be had: init succeeds at once, and events and user properties go to the log.
// Only the members the project calls.
package com.fineboost.sdk.dataacqu;

import android.content.Context;
import android.util.Log;

import com.fineboost.sdk.dataacqu.listener.AcquInitCallBack;

import java.util.Map;

public final class YFDataAgent {
    private static final String TAG = "YFDataAgent";
    private static boolean logSwitch;

    private YFDataAgent() {}

    public static void init(Context context, AcquInitCallBack callBack) {
        if (callBack != null) callBack.onInitSuccess();
    }

    public static void setLogSwitch(boolean enable) {
        logSwitch = enable;
    }

    public static void trackEvents(String name, Map<String, ?> params) {
        if (logSwitch) Log.i(TAG, "event " + name + " " + params);
    }

    public static void trackUserSet(Map<String, ?> properties) {
        if (logSwitch) Log.i(TAG, "user set " + properties);
    }

    public static void trackUserSetOnce(Map<String, ?> properties) {
        if (logSwitch) Log.i(TAG, "user set once " + properties);
    }
}
