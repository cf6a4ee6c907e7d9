// Stand-in for the maker's EW ad SDK (com.ew.sdk.nads), which is not served: what a network adapter
// reports to the SDK about one placement.
package com.ew.sdk.nads.listener;

import com.ew.sdk.ads.model.AdBase;

public interface AdListener {
    void onAdStartLoad(AdBase ad);

    void onAdLoadSucceeded(AdBase ad);

    void onAdNoFound(AdBase ad);

    void onAdError(AdBase ad, String message, Exception e);

    void onAdShow(AdBase ad);

    void onAdClicked(AdBase ad);

    void onRewarded(AdBase ad);

    void onAdClosed(AdBase ad);
}
