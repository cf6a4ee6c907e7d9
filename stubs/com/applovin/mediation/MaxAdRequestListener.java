// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk), an ad network service that can't be had
// here: called when a load request starts.
package com.applovin.mediation;

public interface MaxAdRequestListener {
    void onAdRequestStarted(String adUnitId);
}
