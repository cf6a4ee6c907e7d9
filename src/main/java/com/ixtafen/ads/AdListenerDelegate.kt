/*
 * Forwards each AdListener callback to a target listener that can be replaced. The delegate can be
 * registered once with an ad source, while the receiver is swapped or cleared later through
 * setListener.
 */
package com.ixtafen.ads

import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener

internal class AdListenerDelegate : AdListener {

    /**
     * While this is null, every callback is dropped. Events that arrive before setListener is
     * called are not queued or replayed.
     */
    private var listener: AdListener? = null

    fun setListener(listener: AdListener?) {
        this.listener = listener
    }

    override fun onAdClicked(ad: Ad) {
        listener?.onAdClicked(ad)
    }

    override fun onAdClosed(ad: Ad) {
        listener?.onAdClosed(ad)
    }

    override fun onAdFailedToLoad(ad: Ad, e: Exception) {
        listener?.onAdFailedToLoad(ad, e)
    }

    override fun onAdFailedToShow(ad: Ad, e: Exception) {
        listener?.onAdFailedToShow(ad, e)
    }

    override fun onAdLoaded(ad: Ad) {
        listener?.onAdLoaded(ad)
    }

    override fun onAdRequest(ad: Ad) {
        listener?.onAdRequest(ad)
    }

    override fun onAdRevenue(ad: Ad) {
        listener?.onAdRevenue(ad)
    }

    override fun onAdRewarded(ad: Ad) {
        listener?.onAdRewarded(ad)
    }

    override fun onAdShown(ad: Ad) {
        listener?.onAdShown(ad)
    }
}
