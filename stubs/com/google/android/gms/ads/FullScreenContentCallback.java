// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), an ad network service that
// can't be had here: what a full-screen ad reports while it shows.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {}

    public void onAdFailedToShowFullScreenContent(AdError error) {}

    public void onAdShowedFullScreenContent() {}
}
