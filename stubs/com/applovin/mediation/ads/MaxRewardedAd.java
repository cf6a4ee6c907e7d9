// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk), an ad network service that can't be had
// here: a rewarded ad unit on the stand-in engine (StandInAd). Only the members the
// project calls.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRequestListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxRewardedAdListener;

public final class MaxRewardedAd {
    private final StandInAd.Fullscreen ad;

    private MaxRewardedAd(String adUnitId) {
        ad = new StandInAd.Fullscreen(MaxAdFormat.REWARDED, adUnitId);
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd(adUnitId);
    }

    public void setListener(MaxRewardedAdListener listener) { ad.listener = listener; }

    public void setRevenueListener(MaxAdRevenueListener listener) { ad.revenueListener = listener; }

    public void setRequestListener(MaxAdRequestListener listener) { ad.requestListener = listener; }

    public boolean isReady() { return ad.isReady(); }

    public void loadAd() { ad.load(); }

    public void showAd(Activity activity) { ad.show(activity); }

    public void destroy() { ad.destroy(); }
}
