// Stand-in for Amazon Publisher Services (com.amazon.android:aps-sdk, not served), an ad bidding
// service that can't be had here: the mediation networks a bid can be made for.
package com.amazon.device.ads;

public enum DTBAdNetwork { MAX }
