/*
 * Static helpers over the default shared preferences for int, long and boolean values. Each getter
 * without a default delegates to its WithDefault form using 0, 0L or false. Each setter commits
 * with apply(), which updates memory at once and writes to disk in the background.
 */
package com.e.d2d;

import android.content.Context;
import android.preference.PreferenceManager;

public abstract class PrefHelper {

    /**
     * 设置整型值
     */
    public static void putInt2(Context ctx, String key, int val) {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt(key, val).apply();
    }

    /**
     * 获取整型值
     */
    public static int getInt2(Context ctx, String key) {
        // A missing key yields 0, so a stored 0 cannot be told apart from an absent key.
        return getIntWithDefault(ctx, key, 0);
    }

    /**
     * 获取带默认值的整型值
     */
    public static int getIntWithDefault(Context ctx, String key, int defValue) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getInt(key, defValue);
    }

    /**
     * 设置长整型值
     */
    public static void putLong2(Context ctx, String key, long val) {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putLong(key, val).apply();
    }

    /**
     * 获取长整型值
     */
    public static long getLong2(Context ctx, String key) {
        return getLongWithDefault(ctx, key, 0L);
    }

    /**
     * 获取带默认值的长整型值
     */
    public static long getLongWithDefault(Context ctx, String key, long defValue) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getLong(key, defValue);
    }

    /**
     * 设置布尔值
     */
    public static void putBoolean2(Context ctx, String key, boolean val) {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean(key, val).apply();
    }

    /**
     * 获取布尔值
     */
    public static boolean getBoolean2(Context ctx, String key) {
        // A missing key reads as false, the same as a stored false.
        return getBooleanWithDefault(ctx, key, false);
    }

    /**
     * 获取带默认值的布尔值
     */
    public static boolean getBooleanWithDefault(Context ctx, String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(key, defValue);
    }
}
