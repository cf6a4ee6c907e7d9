/*
 * Wraps an AppLovin MAX interstitial and reports each of its callbacks to the listener as an sdkx
 * Ad. Before each load, findId picks an ad unit id from the ecpm layers. When that id changes, the
 * MAX instance is destroyed and rebuilt with new listeners, which also resets the retry count.
 * ecpm, checkNetwork and handler come from BaseAdLoader and are shared with it. show stores a
 * one-shot callback, and sendResult fires it when the ad is hidden or fails to display; both of
 * those paths then post a new load.
 */
package com.ixtafen.ads

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdResult
import com.ixtafen.sdkx.AdType
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

open class ApplovinMaxInterstitial(
    private val activity: Activity,
    adUnitId: String,
    private val listener: AdListener,
    ecpmLayers: List<Pair<Double, String>>? = null
) : BaseAdLoader(activity, adUnitId, listener, ecpmLayers) {

    /**
     * At construction ecpm is still 0.0, so this is the first layer's id, or adUnitId when there
     * are no layers.
     */
    private var initialAdUnitId = findId()
    private var ad = Ad(AdType.INTERSTITIAL, "applovinMax", initialAdUnitId)
    private var interstitialAd = createInterstitial(initialAdUnitId)
    var isRewarded = false

    /**
     * An empty or null id falls back to this loader's base id; layers come only from the argument.
     */
    fun copy(adUnitId: String? = null, ecpmLayers: List<Pair<Double, String>>? = null) =
        ApplovinMaxInterstitial(
            activity,
            if (adUnitId.isNullOrEmpty()) super.adUnitId else adUnitId,
            listener,
            ecpmLayers
        )

    private fun createInterstitial(unitId: String) = MaxInterstitialAd(unitId, activity).apply {
        setRevenueListener { listener.onAdRevenue(toAd(it, it.revenue)) }
        setRequestListener {
            if (ad.adUnitId != it) {
                log("interstitial id change, before:${ad.adUnitId} after:$it")
            }
            // The reported Ad carries the id MAX actually requested, which may differ from the
            // stored one.
            listener.onAdRequest(ad.copy(adUnitId = it))
        }
        setListener(object : MaxAdListener {
            private var retryCount = initRetryCount

            override fun onAdLoaded(ad: MaxAd) {
                // After the first success, later loads run directly instead of through
                // networkExecutor.
                checkNetwork = false
                retryCount = initRetryCount
                // findId reads this revenue on the next loadAd to choose a layer, and compareTo
                // uses it to rank loaders.
                ecpm = ad.revenue
                listener.onAdLoaded(toAd(ad, ad.revenue))
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                scheduleRetry(error)
                listener.onAdFailedToLoad(ad, Exception("errCode:${error.code} msg:${error.message}"))
            }

            override fun onAdDisplayed(ad: MaxAd) {
                listener.onAdShown(toAd(ad, ad.revenue))
            }

            override fun onAdHidden(ad: MaxAd) {
                // isRewarded is set from outside during display and is cleared here after it picks
                // the result.
                handler.post { this@ApplovinMaxInterstitial.loadAd() }
                listener.onAdClosed(toAd(ad))
                sendResult(if (isRewarded) AdResult.REWARD else AdResult.COMPLETE)
                isRewarded = false
            }

            override fun onAdClicked(ad: MaxAd) {
                listener.onAdClicked(toAd(ad))
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                // The outer ad is named explicitly because the parameter shadows it.
                listener.onAdFailedToShow(this@ApplovinMaxInterstitial.ad, Exception("errCode:${error.code} msg:${error.message}"))
                sendResult(AdResult.FAIL)
                handler.post { this@ApplovinMaxInterstitial.loadAd() }
            }

            fun scheduleRetry(error: MaxError) {
                // Retry delay
                val delayMillis = TimeUnit.SECONDS.toMillis(
                    2.0.pow(min(maxRetryCount, retryCount++)).toLong()
                ) * delayFactor(error) + (2000 * Math.random()).toLong()
                handler.postDelayed({
                    this@ApplovinMaxInterstitial.loadAd()
                }, delayMillis)
            }
        })
    }

    override fun isLoaded() = interstitialAd.isReady

    open fun loadAd() {
        // findId runs before load resets ecpm, so it still sees the last loaded revenue.
        val newAdUnitId = findId()
        if (ad.adUnitId != newAdUnitId) {
            ad = ad.copy(adUnitId = newAdUnitId)
            interstitialAd.destroy()
            interstitialAd = createInterstitial(newAdUnitId)
        }
        val load = {
            ecpm = 0.0
            interstitialAd.loadAd()
        }
        if (checkNetwork) {
            networkExecutor.execute { load() }
        } else {
            load()
        }
        log("interstitial loadAd id:$newAdUnitId")
    }

    /**
     * The callback is stored only when an ad is ready; otherwise it gets FAIL at once.
     */
    override fun show(callback: ((AdResult) -> Unit)?) {
        if (isLoaded()) {
            oneshotCallback = callback
            interstitialAd.showAd(activity)
        } else {
            callback?.invoke(AdResult.FAIL)
        }
    }
}
