// Stand-in for the maker's in-app-purchase library's settings (com.yifants, not served). Only the
// members the project calls.
package com.yifants.sdk.purchase;

public final class GIAPConfig {
    private static boolean debugAble;

    private GIAPConfig() {}

    public static void setDebugAble(boolean enable) { debugAble = enable; }
}
