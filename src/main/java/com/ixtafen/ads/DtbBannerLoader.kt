/*
 * Requests an Amazon bid for a banner-sized or leader-sized slot, then starts the banner's own
 * load. On success the bid response is attached as a local extra parameter, and on failure the
 * error is attached instead. The banner load therefore follows the bid whatever the outcome.
 */
package com.ixtafen.ads

import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.applovin.mediation.MaxAdFormat

class DtbBannerLoader(slotId: String, leader: Boolean) {

    /**
     * The bid size is taken from the matching MAX ad format, so the bid and the banner request use
     * the same dimensions.
     */
    private val dtbAdSize: DTBAdSize = (if (leader) MaxAdFormat.LEADER else MaxAdFormat.BANNER).size.let {
        DTBAdSize(it.width, it.height, slotId)
    }

    fun loadBid(bannerAd: BannerAd) {
        val request = DTBAdRequest()
        request.setSizes(dtbAdSize)
        request.loadAd(BidCallback(bannerAd))
    }

    class BidCallback(private val bannerAd: BannerAd) : DTBAdCallback {

        /**
         * A failed bid still triggers loadAd, with the error attached, so the banner loads without
         * a bid. If impl is null, nothing happens.
         */
        override fun onFailure(adError: AdError) {
            bannerAd.impl?.let { impl ->
                safeRun {
                    impl.setLocalExtraParameter("amazon_ad_error", adError)
                    impl.loadAd()
                }
            }
        }

        override fun onSuccess(dtbAdResponse: DTBAdResponse) {
            bannerAd.impl?.let { impl ->
                safeRun {
                    impl.setLocalExtraParameter("amazon_ad_response", dtbAdResponse)
                    impl.loadAd()
                }
            }
        }

    }

}
