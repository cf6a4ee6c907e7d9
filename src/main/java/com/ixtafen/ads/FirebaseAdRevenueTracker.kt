/*
 * Wraps an AdListener and, after passing each revenue event through to it, logs that revenue to
 * Firebase Analytics as an ad_impression event. The event carries the MAX network, format and ad
 * unit details.
 */
package com.ixtafen.ads

import android.os.Bundle
import com.applovin.mediation.MaxAd
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.WrapAdListener
import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseAdRevenueTracker(
    adListener: AdListener,
    private val firebaseAnalytics: FirebaseAnalytics
) : WrapAdListener(adListener) {

    override fun onAdRevenue(ad: Ad) {
        super.onAdRevenue(ad)
        (ad.rawInfo as MaxAd?)?.let { maxAd ->
            ad.revenue?.let {
                // This path runs only when rawInfo is non-null and a revenue is present. The
                // currency is always given as USD, and the platform is fixed as appLovin.
                val bundle = Bundle().apply {
                    putString("ad_platform", "appLovin")
                    putString("ad_source", maxAd.networkName)
                    putString("ad_format", maxAd.format.displayName)
                    putString("ad_unit_name", maxAd.adUnitId)
                    putDouble("value", it.value)
                    putString("currency", "USD")
                }
                log("aro value:${it.value}")

                firebaseAnalytics.logEvent("ad_impression", bundle)
            }
        }
    }
}
