// Stand-in for the Pangle (Toutiao) ad SDK, which is not served: its loader answers every request
// with no fill (error 20001, the network's "no ad").
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative() {
            @Override
            public void loadBannerAd(AdSlot slot, BannerAdListener listener) {
                listener.onError(20001, "no ad for " + slot.getCodeId());
            }
        };
    }
}
