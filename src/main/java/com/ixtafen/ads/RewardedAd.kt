/*
 * Loads and shows AppLovin rewarded ads, picking the ad unit through findId, which may use the
 * eCPM layers. Each loadAd call compares that id with the current one. If it differs, loadAd
 * destroys the MaxRewardedAd and builds a new one through createMaxAd, which wires the revenue,
 * request and ad listeners. A failed load retries with exponential backoff and random jitter, and
 * a closed or failed display posts a new load to handler. The first successful load saves its eCPM
 * once to preferences and as a user property.
 */
package com.ixtafen.ads

import android.app.Activity
import androidx.core.content.edit
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdResult
import com.ixtafen.sdkx.AdType
import com.ixtafen.sdkx.EventEndPoint
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

internal class RewardedAd(
    private val activity: Activity,
    adUnitId: String,
    private val listener: AdListener,
    ecpmLayers: List<Pair<Double, String>>? = null
) : BaseAdLoader(activity, adUnitId, listener, ecpmLayers) {
    private var initialAdUnitId = findId()
    private var maxRewardedAd: MaxRewardedAd
    private var ad = Ad(AdType.VIDEO, "applovinMax", initialAdUnitId)
    /**
     * Read from preferences once; after the first save, the stored eCPM is never rewritten.
     */
    private var hasEcpm = activity.prefs().contains("sdkx_ecpm_1")

    private fun createMaxAd(adUnitId: String): MaxRewardedAd {
        return MaxRewardedAd.getInstance(adUnitId, activity).also { rewardedAd ->
            rewardedAd.setRevenueListener {
                listener.onAdRevenue(it.toAd(it.revenue))
            }
            rewardedAd.setRequestListener { id ->
                if (this@RewardedAd.ad.adUnitId != id) {
                    log("video id change, before:${this@RewardedAd.ad.adUnitId} after:$id")
                }
                listener.onAdRequest(this@RewardedAd.ad.copy(adUnitId = id))
            }
            rewardedAd.setListener(object : MaxRewardedAdListener {
                // Set by onUserRewarded and read and cleared in onAdHidden, one flag per
                // MaxRewardedAd.
                var reward = false
                // Backoff exponent; it increases on each failure and returns to initRetryCount on
                // success.
                var retryAttempt = initRetryCount

                override fun onAdClicked(ad: MaxAd) {
                    listener.onAdClicked(ad.toAd())
                }

                override fun onAdDisplayed(ad: MaxAd) {
                    listener.onAdShown(ad.toAd(ad.revenue))
                }

                override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                    reload(error)
                    listener.onAdFailedToLoad(this@RewardedAd.ad, Exception("errCode:${error.code} msg:${error.message}"))
                }

                override fun onAdLoaded(ad: MaxAd) {
                    // After the first success, later loads run inline instead of on
                    // networkExecutor.
                    checkNetwork = false
                    retryAttempt = initRetryCount
                    this@RewardedAd.ecpm = ad.revenue
                    listener.onAdLoaded(ad.toAd(ad.revenue))

                    if (!hasEcpm) {
                        hasEcpm = true
                        // Revenue per impression times 1000; for example 0.0025 gives 2.5.
                        val ecpm = ad.revenue.toFloat() * 1000
                        prefs(activity).edit {
                            putFloat("sdkx_ecpm_1", ecpm)
                        }
                        SdkX.setUserProperty(EventEndPoint.YF, "ecpm_1", ecpm)
                    }
                }

                override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                    listener.onAdFailedToShow(this@RewardedAd.ad, Exception("errCode:${error.code} msg:${error.message}"))
                    sendResult(AdResult.FAIL)
                    // The reload is posted to handler rather than run inside the SDK callback.
                    handler.post {
                        loadAd()
                    }
                }

                override fun onAdHidden(ad: MaxAd) {
                    handler.post {
                        loadAd()
                    }
                    listener.onAdClosed(ad.toAd())
                    // REWARD only if onUserRewarded fired before the ad closed.
                    sendResult(if (reward) AdResult.REWARD else AdResult.COMPLETE)
                    reward = false
                }

                override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
                    listener.onAdRewarded(ad.toAd())
                    this.reward = true
                }

                fun reload(error: MaxError) {
                    // The exponent is retryAttempt capped at maxRetryCount, and retryAttempt
                    // increments after it is read. With attempt 3 and a higher cap, this gives 2^3
                    // = 8 s, which is 8000 ms.
                    val delayMillis = TimeUnit.SECONDS.toMillis(2.0.pow(min(maxRetryCount, retryAttempt++)).toLong())
                    // The delay is scaled by delayFactor(error) and gets 0 to 2000 ms of jitter;
                    // with a factor of 1 it ends between 8000 and 10000 ms.
                    val delay = delayMillis * delayFactor(error) + (2000 * Math.random()).toLong()
                    // The retry goes through loadAd, which calls findId again, so it may switch ad
                    // unit.
                    handler.postDelayed(this@RewardedAd::loadAd, delay)
                }
            })
        }
    }

    override fun isLoaded(): Boolean = maxRewardedAd.isReady

    init {
        // Runs after ad and hasEcpm are set, and the listeners read both.
        maxRewardedAd = createMaxAd(initialAdUnitId)
    }

    fun copyWithAdUnit(adUnitId: String? = null, ecpmLayers: List<Pair<Double, String>>? = null): RewardedAd {
        // A null or empty adUnitId falls back to this loader's adUnitId.
        return RewardedAd(activity, adUnitId?.takeIf { it.isNotEmpty() } ?: super.adUnitId, listener, ecpmLayers)
    }

    fun loadAd() {
        val id = findId()
        // Example: if findId now returns another id, the old instance is destroyed and the load
        // uses a new one.
        if (ad.adUnitId != id) {
            ad = ad.copy(adUnitId = id)
            maxRewardedAd.destroy()
            maxRewardedAd = createMaxAd(id)
        }

        val action = {
            ecpm = 0.0
            maxRewardedAd.loadAd()
        }
        if (checkNetwork) {
            // While checkNetwork is set, the load runs on networkExecutor.
            networkExecutor.execute { action() }
        } else {
            action()
        }
        log("video loadAd id:$id")
    }

    override fun show(callback: ((AdResult) -> Unit)?) {
        if (isLoaded()) {
            // The callback is kept for the listener to answer later through sendResult. When no ad
            // is ready, it gets FAIL at once and no load is started.
            oneshotCallback = callback
            maxRewardedAd.showAd(activity)
        } else {
            callback?.invoke(AdResult.FAIL)
        }
    }
}
