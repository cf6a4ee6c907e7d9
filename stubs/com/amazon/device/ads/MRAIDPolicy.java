// Stand-in for Amazon Publisher Services (com.amazon.android:aps-sdk, not served), an ad bidding
// service that can't be had here: the rich-media policies.
package com.amazon.device.ads;

public enum MRAIDPolicy { CUSTOM }
