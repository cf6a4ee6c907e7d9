// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk), an ad network service that can't be had
// here: an interstitial ad unit on the stand-in engine (StandInAd). Only the members
// the project calls.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRequestListener;
import com.applovin.mediation.MaxAdRevenueListener;

public final class MaxInterstitialAd {
    private final StandInAd.Fullscreen ad;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        ad = new StandInAd.Fullscreen(MaxAdFormat.INTERSTITIAL, adUnitId);
    }

    public void setListener(MaxAdListener listener) { ad.listener = listener; }

    public void setRevenueListener(MaxAdRevenueListener listener) { ad.revenueListener = listener; }

    public void setRequestListener(MaxAdRequestListener listener) { ad.requestListener = listener; }

    public boolean isReady() { return ad.isReady(); }

    public void loadAd() { ad.load(); }

    public void showAd(Activity activity) { ad.show(activity); }

    public void destroy() { ad.destroy(); }
}
