// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), an ad network service that
// can't be had here: an ad request. Only the members the project calls.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {}

    public static class Builder {
        public AdRequest build() { return new AdRequest(); }
    }
}
