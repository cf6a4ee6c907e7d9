/*
 * Loads and shows an InMobi full-screen interstitial used as a video ad, which can be rewarded.
 * The constructor builds one event listener that every InMobiInterstitial created by loadAd
 * shares. That listener updates the inherited ready and loading flags and forwards load, show,
 * click, close and reward events to adsListener. show only acts after the listener has set ready,
 * and it clears ready and the reward flag before displaying, so each load plays once and rewards
 * are judged per showing.
 */
package com.ew.sdk.nads.ad.inmobi;

import com.ew.sdk.nads.ad.VideoAdAdapter;
import com.fineboost.core.app.ActivityHolder;
import com.fineboost.utils.LogUtils;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.Map;

public class InMoBiAdVideo extends VideoAdAdapter {
    private final String tag = "InMoBiAdVideo";
    private String adUnitId;
    private InterstitialAdEventListener eventListener;
    private InMobiInterstitial interstitialAd;
    /**
     * Set by onRewardsUnlocked during the current showing and reset in show; onAdDismissed reads
     * it to decide whether to send onRewarded.
     */
    private boolean rewardUnlocked;

    public InMoBiAdVideo() {

        // Built once and passed to each new InMobiInterstitial, so all of them report into the
        // same flags and adData.
        eventListener = new InterstitialAdEventListener() {
            @Override
            public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
                if (LogUtils.isDebug()) {
                    LogUtils.debug(tag + " onAdLoadSucceeded");
                }
                ready = true;
                loading = false;
                adsListener.onAdLoadSucceeded(adData);
            }

            @Override
            public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus status) {
                ready = false;
                loading = false;
                // 广告加载失败
                InMobiAdRequestStatus.StatusCode statusCode = status.getStatusCode();
                // NO_FILL maps to onAdNoFound; any other code becomes onAdError with the SDK
                // message and code.
                if (statusCode == InMobiAdRequestStatus.StatusCode.NO_FILL) {//广告没填充上
                    adsListener.onAdNoFound(adData);
                } else {
                    adsListener.onAdError(adData, status.getMessage() + " Code: " + statusCode, null);
                }
            }

            @Override
            public void onAdReceived(InMobiInterstitial inMobiInterstitial) {
                if (LogUtils.isDebug()) {
                    LogUtils.debug(tag + " onAdReceived");
                }
            }

            @Override
            public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                adsListener.onAdClicked(adData);
            }

            @Override
            public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
                if (LogUtils.isDebug()) {
                    LogUtils.debug(tag + " onAdWillDisplay");
                }
            }

            @Override
            public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
                if (LogUtils.isDebug()) {
                    LogUtils.debug(tag + " onAdDisplayed");
                }
                // onAdShow is sent once the ad is displayed; onAdWillDisplay above only logs.
                adsListener.onAdShow(adData);
            }

            @Override
            public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
                if (LogUtils.isDebug()) {
                    LogUtils.debug(tag + " onAdDisplayFailed");
                }
                // A failed display clears both flags, so the ad must be loaded again before the
                // next show.
                loading = false;
                ready = false;
                adsListener.onAdError(adData, "InMoBiAdVideo,error:  on Ad  Show Failed!", null);
            }

            @Override
            public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
                if (LogUtils.isDebug()) {
                    LogUtils.debug(tag + " onAdDismissed");
                }
                loading = false;
                ready = false;
                // The reward is granted on dismissal only when needRewarded is set and
                // onRewardsUnlocked has fired. onRewarded is always sent before onAdClosed.
                if (needRewarded && rewardUnlocked) {
                    adsListener.onRewarded(adData);
                }
                adsListener.onAdClosed(adData);
            }

            @Override
            public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {

                if (LogUtils.isDebug()) {
                    LogUtils.debug(tag + " onUserLeftApplication");
                }
                loading = false;
                ready = false;
            }

            @Override
            public void onRewardsUnlocked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                if (LogUtils.isDebug()) {
                    LogUtils.debug(tag + " onRewardsUnlocked");
                }
                // Only records the unlock; the reward itself is sent when the ad is dismissed.
                rewardUnlocked = true;
            }

            @Override
            public void onRequestPayloadCreated(byte[] bytes) {
                if (LogUtils.isDebug()) {
                    LogUtils.debug(tag + " onRequestPayloadCreated");
                }
            }

            @Override
            public void onRequestPayloadCreationFailed(InMobiAdRequestStatus inMobiAdRequestStatus) {
                if (LogUtils.isDebug()) {
                    LogUtils.debug(tag + " onRequestPayloadCreationFailed");
                }
            }
        };

    }

    @Override
    public void loadAd() {
        try {
            // 创建并加载广告
            if (ActivityHolder.activity != null) {
                // The placement is the second underscore-separated part of adId, e.g.
                // "inmobi_1234" gives 1234. A missing or non-numeric part makes parseLong throw,
                // and the catch below reports that through onAdError.
                String[] adIds = adData.adId.split("_");
                if (adIds.length >= 2) {
                    adUnitId = adIds[1];
                }

                long placementId = Long.parseLong(adUnitId);
                interstitialAd = new InMobiInterstitial(ActivityHolder.activity, placementId, eventListener);
            }
            adsListener.onAdStartLoad(adData);
            if (interstitialAd != null) {
                // The listener clears loading on success or failure.
                loading = true;
                interstitialAd.load();
            }
        } catch (Exception e) {
            e.printStackTrace();
            adsListener.onAdError(adData, tag + " start load,error", e);
        }

    }

    @Override
    public void show(String page) {
        try {
            // Nothing happens unless a load succeeded and has not yet been shown; ready is cleared
            // before show() so repeated calls cannot display the same ad twice.
            if (ready && interstitialAd != null) {
                adData.page = page;
                ready = false;
                // Reset for every showing so a reward unlocked in an earlier showing is not
                // granted again.
                rewardUnlocked = false;
                interstitialAd.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            adsListener.onAdError(adData, "InMoBiAdVideo show video error", e);
        }
    }

    @Override
    public boolean isReady() {
        return ready;
    }


    @Override
    public String getName() {
        return "inmobi";
    }
}
