// Stand-in for Amazon Publisher Services (com.amazon.android:aps-sdk, not served), an ad bidding
// service that can't be had here: which mediation network asks for bids.
package com.amazon.device.ads;

public final class DTBAdNetworkInfo {
    private final DTBAdNetwork network;

    public DTBAdNetworkInfo(DTBAdNetwork network) {
        this.network = network;
    }
}
