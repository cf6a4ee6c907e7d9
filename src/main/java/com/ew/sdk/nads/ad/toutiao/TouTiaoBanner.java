/*
 * Loads a banner ad through the TTAdSdk library and reports each stage to the inherited
 * adsListener for adData. loadAd builds an ad slot from the code id that TouTiaoSDK maps to
 * adData.adId and passes bannerListener as the callback. A successful load stores the banner, sets
 * ready and attaches interactionListener, which forwards clicks and impressions. getBannerView and
 * the dislike callback depend on that load having stored bannerAd.
 */
package com.ew.sdk.nads.ad.toutiao;

import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.ew.sdk.nads.ad.BannerAdAdapter;
import com.fineboost.core.app.AppContext;
import com.fineboost.utils.LogUtils;

class TouTiaoBanner extends BannerAdAdapter {
    private TTAdNative adNative;
    TTBannerAd bannerAd;

    @Override
    public String getName() {
        return "toutiao";
    }

    @Override
    public void loadAd() {
        // Initializes the SDK through TouTiaoSDK when its flag says it has not been initialized,
        // before the ad manager is requested.
        if (!TouTiaoSDK.isInitTT) {
            TouTiaoSDK.initAd();
        }
        try {
            adNative = TTAdSdk.getAdManager().createAdNative(AppContext.context);
            String key = TouTiaoSDK.getCodeId(adData.adId);
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(key)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .build();

            // Start is reported before the request is issued, so listeners see onAdStartLoad ahead
            // of any bannerListener callback.
            adsListener.onAdStartLoad(adData);
            adNative.loadBannerAd(adSlot, bannerListener);
        } catch (Exception e) {
            e.printStackTrace();
            // An exception while building or sending the request clears loading and is reported
            // through the same onAdError path as an SDK error.
            loading = false;
            adsListener.onAdError(adData, "TouTiaoBanner loadAd is Exception", e);
            LogUtils.logException(e);
        }
    }

    @Override
    public View getBannerView() {
        // Requires an earlier successful onBannerAdLoad; until then bannerAd is null and this call
        // throws a NullPointerException.
        return bannerAd.getBannerView();
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    private TTAdNative.BannerAdListener bannerListener = new TTAdNative.BannerAdListener() {
        @Override
        public void onError(int i, String s) {
            // The SDK's error code i and message s are wrapped into one exception for onAdError.
            loading = false;
            adsListener.onAdError(adData, "TouTiaoBanner bannerListener is onError", new Exception("i=" + i + ", s=" + s));
        }

        @Override
        public void onBannerAdLoad(TTBannerAd ttBannerAd) {
            // A null banner is ignored: neither success nor error is reported, and ready and
            // loading keep their values.
            if (ttBannerAd == null) {
                return;
            }
            bannerAd = ttBannerAd;
            bannerAd.setShowDislikeIcon(new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int i, String s) {
                    // Picking a dislike reason is reported as the ad being closed; the onShow and
                    // onCancel callbacks report nothing.
                    adsListener.onAdClosed(adData);
                }

                @Override
                public void onShow() {

                }

                @Override
                public void onCancel() {

                }
            });
            ready = true;
            loading = false;
            // The interval is in milliseconds: 30 * 1000 = 30000, a 30-second slide interval.
            bannerAd.setSlideIntervalTime(30 * 1000);
            bannerAd.setBannerInteractionListener(interactionListener);
            adsListener.onAdLoadSucceeded(adData);
        }
    };

    TTBannerAd.AdInteractionListener interactionListener = new TTBannerAd.AdInteractionListener() {
        @Override
        public void onAdClicked(View view, int i) {
            adsListener.onAdClicked(adData);
        }

        @Override
        public void onAdShow(View view, int i) {
            adsListener.onAdShow(adData);
        }
    };
}
