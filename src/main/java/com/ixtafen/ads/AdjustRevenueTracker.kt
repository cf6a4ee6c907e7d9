/*
 * Wraps an AdListener, passes each revenue event through to it, and then reports the same revenue
 * to Adjust as AppLovin MAX ad revenue.
 */
package com.ixtafen.ads

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAdRevenue
import com.applovin.mediation.MaxAd
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.WrapAdListener

class AdjustRevenueTracker(adListener: AdListener) : WrapAdListener(adListener) {
    override fun onAdRevenue(ad: Ad) {
        // The wrapped listener receives the event first, whether or not Adjust tracking happens
        // afterwards.
        super.onAdRevenue(ad)

        (ad.rawInfo as MaxAd?)?.let { maxAd ->
            ad.revenue?.let {
                // Reached only when rawInfo is non-null and a revenue is present. The amount is
                // always sent in USD, tagged with the MAX network name, ad unit id and placement.
                val adjustRevenue = AdjustAdRevenue("applovin_max_sdk")
                adjustRevenue.setRevenue(it.value, "USD")
                adjustRevenue.setAdRevenueNetwork(maxAd.networkName)
                adjustRevenue.setAdRevenueUnit(maxAd.adUnitId)
                adjustRevenue.setAdRevenuePlacement(maxAd.placement)

                Adjust.trackAdRevenue(adjustRevenue)
            }
        }
    }
}
