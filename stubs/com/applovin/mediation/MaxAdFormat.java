// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk), an ad network service that can't be had
// here: the ad formats and their sizes in dp. Only the members the project calls.
package com.applovin.mediation;

import android.content.Context;

import com.applovin.sdk.AppLovinSdkUtils;

public final class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat("BANNER", "Banner", 320, 50);
    public static final MaxAdFormat LEADER = new MaxAdFormat("LEADER", "Leader", 728, 90);
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat("INTER", "Interstitial", 0, 0);
    public static final MaxAdFormat APP_OPEN = new MaxAdFormat("APPOPEN", "App Open", 0, 0);
    public static final MaxAdFormat REWARDED = new MaxAdFormat("REWARDED", "Rewarded", 0, 0);
    public static final MaxAdFormat NATIVE = new MaxAdFormat("NATIVE", "Native", 300, 250);

    private final String label;
    private final String displayName;
    private final AppLovinSdkUtils.Size size;

    private MaxAdFormat(String label, String displayName, int width, int height) {
        this.label = label;
        this.displayName = displayName;
        this.size = new AppLovinSdkUtils.Size(width, height);
    }

    public String getLabel() { return label; }

    public String getDisplayName() { return displayName; }

    public AppLovinSdkUtils.Size getSize() { return size; }

    /** The full screen width at the format's height. */
    public AppLovinSdkUtils.Size getAdaptiveSize(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels / density);
        return new AppLovinSdkUtils.Size(width, size.getHeight());
    }

    @Override
    public String toString() { return "MaxAdFormat{label='" + label + "'}"; }
}
