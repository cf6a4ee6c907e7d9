/*
 * Forwards every ad callback to the wrapped listener first, then logs it with the unit id, type,
 * network and any revenue. Load and show failures go to loge together with the exception message.
 */
package com.ixtafen.ads

import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.WrapAdListener

open class LoggingAdListener(adListener: AdListener): WrapAdListener(adListener) {

    /**
     * Revenue is shown only when it is present and above zero, so a null revenue or 0.0 leaves a
     * trailing space. The type is lowercased.
     */
    private fun describe(ad: Ad) : String {
        val revenue = ad.revenue?.value ?: 0.0
        val revenueStr = if (revenue > 0) "revenue:${revenue}" else ""
        return "unitId:${ad.adUnitId} type:${ad.type.toString().lowercase()} network:${ad.networkName} $revenueStr"
    }
    override fun onAdClicked(ad: Ad) {
        super.onAdClicked(ad)
        log("onAdClicked ${describe(ad)}")
    }
    override fun onAdClosed(ad: Ad) {
        super.onAdClosed(ad)
        log("onAdClosed ${describe(ad)}")
    }

    override fun onAdFailedToLoad(ad: Ad, e: Exception) {
        super.onAdFailedToLoad(ad, e)
        loge("onAdFailedToLoad ${describe(ad)} msg:${e.message}")
    }

    override fun onAdFailedToShow(ad: Ad, e: Exception) {
        super.onAdFailedToShow(ad, e)
        loge("onAdFailedToShow ${describe(ad)} msg:${e.message}")
    }

    override fun onAdLoaded(ad: Ad) {
        super.onAdLoaded(ad)
        log("onAdLoaded ${describe(ad)}")
    }

    override fun onAdRequest(ad: Ad) {
        super.onAdRequest(ad)
        log("onAdRequest ${describe(ad)}")
    }

    override fun onAdRevenue(ad: Ad) {
        super.onAdRevenue(ad)
        log("onAdRevenue ${describe(ad)}")
    }

    override fun onAdRewarded(ad: Ad) {
        super.onAdRewarded(ad)
        log("onAdRewarded ${describe(ad)}")
    }

    override fun onAdShown(ad: Ad) {
        super.onAdShown(ad)
        log("onAdShown ${describe(ad)}")
    }
}
