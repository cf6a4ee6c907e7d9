// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk), an ad network service that can't be had
// here: an ad the stand-in network filled. Only the members the project calls.
package com.applovin.mediation;

public interface MaxAd {
    MaxAdFormat getFormat();

    String getAdUnitId();

    String getNetworkName();

    /** Revenue of one impression, in USD. */
    double getRevenue();

    String getPlacement();
}
