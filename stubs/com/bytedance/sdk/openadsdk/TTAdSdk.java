// Stand-in for the Pangle (Toutiao) ad SDK, which is not served: an ad network is not rebuilt here,
// so every ad request is answered with no fill.
package com.bytedance.sdk.openadsdk;

public final class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    private TTAdSdk() {}

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
