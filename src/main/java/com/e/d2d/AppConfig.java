/*
 * Static app-wide settings and shared state: ids and prices of three levels, three subscription
 * ids, popup dimensions picked once from the screen size, and ad timing and suppression flags that
 * InterstitialAdFragment reads and writes. The two static blocks run once, in order, when the
 * class is first loaded.
 */
package com.e.d2d;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public abstract class AppConfig {
    public static final int levelCount = 3;
    public static final String[] levelIds = {"level_1", "level_2", "level_3"};
    public static final String[] subscriptionIds = {"monthly_pro", "yearly_pro", "weekly_pro"};
    /**
     * Paired by index with levelIds, so the price of levelIds[i] is levelPrices[i]; "level_2" maps
     * to 60.
     */
    public static final int[] levelPrices = {12, 60, 200};
    public static final Map<String, Integer> levelPriceMap = new HashMap<>();
    /**
     * Raw list holding the three level ids followed by the three subscription ids, six entries in
     * that order.
     */
    public static final ArrayList allProductIds = new ArrayList();

    static {
        for (int i = 0; i < levelIds.length; i++) {
            levelPriceMap.put(levelIds[i], levelPrices[i]);
        }
        allProductIds.addAll(Arrays.asList(levelIds));
        allProductIds.addAll(Arrays.asList(subscriptionIds));
    }

    public static boolean adsEnabled;

    /**
     * Base address of the content server: the objects extra/config.json, extra/<picture> and
     * banner/<image> lie below it. The launcher and the tests point it at the local stand-in.
     */
    public static String contentServer = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/";

    public static int popupWidth;
    public static int popupHeight;

    static {
        // Uses the shorter side of the system display so orientation does not matter; a 1080x2340
        // screen gives 1080 and lands in the middle branch, 640x1536.
        int minSize = Math.min(Resources.getSystem().getDisplayMetrics().widthPixels, Resources.getSystem().getDisplayMetrics().heightPixels);
        if (minSize >= 1440) {
            popupWidth = 700;
            popupHeight = 1680;
        } else if (minSize >= 720) {
            popupWidth = 640;
            popupHeight = 1536;
        } else {
            popupWidth = 420;
            popupHeight = 1024;
        }
    }

    /**
     * elapsedRealtime milliseconds at which an interstitial was last requested; the rate limit in
     * InterstitialAdFragment measures from here.
     */
    public static long lastAdShownTime;

    public static boolean resumeAdSuppressed;

    public static boolean adJustShown;

    public static boolean purchaseFlag;

    public static boolean debugFlag;
}
