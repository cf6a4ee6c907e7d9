// Stand-in for Amazon Publisher Services (com.amazon.android:aps-sdk, not served), an ad bidding
// service that can't be had here: a bid (the stand-in never makes one).
package com.amazon.device.ads;

public class DTBAdResponse {
}
