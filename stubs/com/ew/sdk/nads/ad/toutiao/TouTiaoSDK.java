// Stand-in for the maker's EW ad SDK's Toutiao (Pangle) set-up, which is not served: the network's
// start (the Pangle stand-in needs none) and a placement's code id, the part of
// "<network>_<code id>" after the first '_'.
package com.ew.sdk.nads.ad.toutiao;

public final class TouTiaoSDK {
    public static boolean isInitTT;

    private TouTiaoSDK() {}

    public static void initAd() {
        isInitTT = true;
    }

    public static String getCodeId(String adId) {
        int i = adId.indexOf('_');
        return i < 0 ? adId : adId.substring(i + 1);
    }
}
