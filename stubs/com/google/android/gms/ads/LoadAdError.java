// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), an ad network service that
// can't be had here: a load error.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
