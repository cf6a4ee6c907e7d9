/*
 * Fragment that shows a banner on creation if asked and shows interstitials through the SdkxKt ads
 * object, rate limited by the online param "interstitial_ad" and AppConfig.lastAdShownTime.
 * onCreate may show one on entry, and onResume may show one when showAdOnResume is set. The static
 * firstLaunch blocks every interstitial until some fragment with a placement has resumed once.
 * AppConfig.adJustShown and AppConfig.resumeAdSuppressed let other code cancel one show, and
 * adPending stops the onResume that follows onCreate from showing a second ad.
 */
package com.e.d2d;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.ixtafen.sdkx.AdType;
import com.ixtafen.sdkx.SdkxKt;

public class InterstitialAdFragment extends Fragment {

    /**
     * Shared by all instances; cleared by the first resume of any instance whose placement is not
     * null.
     */
    static boolean firstLaunch = true;

    /**
     * Static and 0 until a value parses; a value of 0 or less turns interstitials off.
     */
    private static long interstitialIntervalSeconds;

    private boolean adPending = false;

    private boolean showAdOnResume;

    private String interstitialPlacement;

    /**
     * All must hold: the user is not premium, the interval is positive, a placement is set, an ad
     * is loaded, and enough time has passed. The wait is at least 35 s: an interval of 20 still
     * refuses an ad 30 s after the last one, and an interval of 60 needs over 60000 ms.
     */
    private boolean shouldShowInterstitial() {

        return !PurchaseStore.getInstance(getContext()).isPremium() &&
                interstitialIntervalSeconds > 0
                && !TextUtils.isEmpty(interstitialPlacement)
                && SdkxKt.getAds().hasAd(AdType.INTERSTITIAL)
                && SystemClock.elapsedRealtime() - AppConfig.lastAdShownTime
                > Math.max(interstitialIntervalSeconds, 35) * 1000;

    }

    public static InterstitialAdFragment newInstance(boolean hasBanner,
                                                     String interstitialPlacement,
                                                     boolean exitOnDestroy,
                                                     boolean showAdOnResume) {
        InterstitialAdFragment fragment = new InterstitialAdFragment();
        Bundle args = new Bundle();
        args.putBoolean("hasBanner", hasBanner);
        args.putString("interstitial", interstitialPlacement);
        args.putBoolean("exitOnDestroy", exitOnDestroy);
        args.putBoolean("showAdOnResume", showAdOnResume);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Read again on each call so a changed online value applies; a null or non-numeric value is
     * caught and the previous interval is kept.
     */
    private void loadIntervalConfig() {
        String intervalValue = SdkxKt.getSdkX().getOnlineParam("interstitial_ad");
        try {
            interstitialIntervalSeconds = Long.parseLong(intervalValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set, as newInstance does.
        if (getArguments().getBoolean("hasBanner")) {
            AnalyticsTracker tracker = AnalyticsTracker.getInstance();
            AdType bannerType = AdType.BANNER;
            tracker.trackAdCall(
                    SdkxKt.getAds().hasAd(bannerType), bannerType.name().toLowerCase());
            SdkxKt.getAds().showAd(bannerType, null);
        }

        loadIntervalConfig();

        // Must be read before shouldShowInterstitial, which rejects an empty placement.
        interstitialPlacement = getArguments().getString("interstitial");
        if (shouldShowInterstitial()) {
            if (!AppConfig.adJustShown) {
                if (!firstLaunch) {
                    // The timestamp is set when the ad is requested, so the interval counts from
                    // the request.
                    AppConfig.lastAdShownTime = SystemClock.elapsedRealtime();
                    SdkxKt.getAds().showAd(AdType.INTERSTITIAL, null);
                    // Makes the next onResume skip its own check; onResume then clears the flag.
                    adPending = true;
                }
            }
        }

        showAdOnResume = getArguments().getBoolean("showAdOnResume", false);
        if (showAdOnResume) {
            // Set after the onCreate check, so that check used the passed placement and later
            // checks use "pause".
            interstitialPlacement = "pause";
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try {

            loadIntervalConfig();
            if (!AppConfig.resumeAdSuppressed) {
                if (!firstLaunch) {
                    if (!adPending) {
                        if (showAdOnResume) {
                            if (shouldShowInterstitial()) {
                                // adJustShown cancels exactly one resume ad: it is cleared and
                                // nothing is shown.
                                if (AppConfig.adJustShown) {
                                    AppConfig.adJustShown = false;
                                } else {
                                    AppConfig.lastAdShownTime = SystemClock.elapsedRealtime();
                                    SdkxKt.getAds().showAd(AdType.INTERSTITIAL, null);
                                }
                            }
                        }
                    }
                }
            }
            // Suppression covers only the next resume.
            AppConfig.resumeAdSuppressed = false;
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        adPending = false;
        // Only a fragment with a placement ends first launch, so the first screen shown never gets
        // an interstitial.
        if (interstitialPlacement != null) {
            firstLaunch = false;
        }
    }
}
