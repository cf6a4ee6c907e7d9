/*
 * Forwards every ad event unchanged to the wrapped listener. Because the class is open, a subclass
 * can override single events and call super to keep forwarding them.
 */
package com.ixtafen.sdkx

/**
 * The wrapped listener is private, so subclasses can neither read nor replace it.
 */
open class WrapAdListener(private var adListener: AdListener): AdListener {
    override fun onAdClicked(ad: Ad) = adListener.onAdClicked(ad)
    override fun onAdClosed(ad: Ad) = adListener.onAdClosed(ad)
    override fun onAdFailedToLoad(ad: Ad, e: Exception) = adListener.onAdFailedToLoad(ad, e)
    override fun onAdFailedToShow(ad: Ad, e: Exception) = adListener.onAdFailedToShow(ad, e)
    override fun onAdLoaded(ad: Ad) = adListener.onAdLoaded(ad)
    override fun onAdRequest(ad: Ad) = adListener.onAdRequest(ad)
    override fun onAdRevenue(ad: Ad) = adListener.onAdRevenue(ad)
    override fun onAdRewarded(ad: Ad) = adListener.onAdRewarded(ad)
    override fun onAdShown(ad: Ad) = adListener.onAdShown(ad)
}
