/*
 * Ad lifecycle callbacks. Implementers must handle shown, closed, rewarded and clicked; the other
 * callbacks default to no-ops.
 */
package com.ixtafen.sdkx

interface AdListener {
    fun onAdShown(ad: Ad)

    fun onAdFailedToLoad(ad: Ad, e: Exception) {}

    fun onAdFailedToShow(ad: Ad, e: Exception) {}

    fun onAdClosed(ad: Ad)

    fun onAdRewarded(ad: Ad)

    fun onAdLoaded(ad: Ad) {}

    fun onAdClicked(ad: Ad)

    fun onAdRevenue(ad: Ad) {}

    fun onAdRequest(ad: Ad) {}
}
