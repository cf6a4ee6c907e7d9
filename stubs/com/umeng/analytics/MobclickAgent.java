// Stand-in for Umeng's analytics agent (com.umeng.umsdk:common). The served AAR's classes carry no
// stack map frames and fail the JVM's verifier, so they can't run here. This one writes each event
// and page to the log.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class MobclickAgent {
    private static final String TAG = "Umeng";

    public enum PageMode { AUTO }

    public enum EScenarioType { E_UM_GAME }

    private MobclickAgent() {}

    public static void onEvent(Context context, String event) {
        Log.i(TAG, "event " + event);
    }

    public static void onEventObject(Context context, String event, Map<String, Object> params) {
        Log.i(TAG, "event " + event + " " + params);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getSimpleName());
    }

    public static void onKillProcess(Context context) {
        Log.d(TAG, "kill process");
    }

    public static void setPageCollectionMode(PageMode mode) {
        Log.d(TAG, "page mode " + mode);
    }

    public static void setScenarioType(Context context, EScenarioType type) {
        Log.d(TAG, "scenario " + type);
    }
}
