// Stand-in for Amazon Publisher Services (com.amazon.android:aps-sdk, not served), an ad bidding
// service that can't be had here: a bid request. There is no bidding server, so every request answers
// onFailure(NETWORK_ERROR) on the main thread, as an offline one would.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

public class DTBAdRequest {
    private List<DTBAdSize> sizes;

    public void setSizes(DTBAdSize... sizes) {
        this.sizes = Arrays.asList(sizes);
    }

    public void loadAd(DTBAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onFailure(
                new AdError(AdError.ErrorCode.NETWORK_ERROR, "no bidding server for " + sizes)));
    }
}
