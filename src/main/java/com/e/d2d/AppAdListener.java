/*
 * Forwards ad SDK callbacks to AnalyticsTracker and turns a rewarded ad into a local
 * ACTION_AD_REWARD broadcast once that ad closes. onAdRewarded only raises a flag. onAdClosed
 * reads the flag to log ad_ok or ad_cancel for video ads, records the close time, then sends the
 * reward broadcast and clears the flag.
 */
package com.e.d2d;

import android.content.Intent;
import android.os.SystemClock;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixtafen.sdkx.Ad;
import com.ixtafen.sdkx.AdListener;
import com.ixtafen.sdkx.AdType;

class AppAdListener implements AdListener {

    final App app;
    /**
     * True only between a reward callback and the next close, so a close with no reward before it
     * counts as cancelled.
     */
    boolean rewarded;

    AppAdListener(App app) {
        this.app = app;
        this.rewarded = false;
    }

    @Override
    public void onAdClicked(Ad ad) {
        AnalyticsTracker.getInstance().trackAdEvent("ad_click", ad);
    }

    @Override
    public void onAdClosed(Ad ad) {
        if (ad.getType() == AdType.VIDEO) {
            AnalyticsTracker.getInstance().trackAdEvent(rewarded ? "ad_ok" : "ad_cancel", ad);
        }
        AppConfig.lastAdShownTime = SystemClock.elapsedRealtime();
        if (rewarded) {
            rewarded = false;
            LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("ACTION_AD_REWARD"));
        }
    }

    @Override
    public void onAdFailedToLoad(Ad ad, Exception e) {
    }

    @Override
    public void onAdFailedToShow(Ad ad, Exception e) {

    }

    @Override
    public void onAdLoaded(Ad ad) {

    }

    @Override
    public void onAdRequest(Ad ad) {

    }

    @Override
    public void onAdRevenue(Ad ad) {
        // Zero or negative revenue is not reported.
        if (ad.getRevenue().getValue() > 0) {
            AnalyticsTracker.getInstance().trackAdEvent("ad_revenue", ad);
        }
    }

    @Override
    public void onAdRewarded(Ad ad) {
        rewarded = true;
    }

    @Override
    public void onAdShown(Ad ad) {
        AnalyticsTracker.getInstance().trackAdEvent("ad_show", ad);
    }
}
