// Stand-in for Amazon Publisher Services (com.amazon.android:aps-sdk, not served), an ad bidding
// service that can't be had here: the answer to a bid request.
package com.amazon.device.ads;

public interface DTBAdCallback {
    void onFailure(AdError error);

    void onSuccess(DTBAdResponse response);
}
