/*
 * Keeps an AppLovin app-open ad loaded and shows it when the whole process comes back to the
 * foreground. The init block routes every ad callback to the AdListener, requests the first load
 * and registers with ProcessLifecycleOwner. After an ad is hidden or fails to load, a new load is
 * requested at once, so one ad stays ready. The loading flag stops loadAd from sending a second
 * request while one is pending. setShowDelay sets a wall-clock deadline, and a load that completes
 * before it shows the ad immediately.
 */
package com.ixtafen.ads

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAppOpenAd
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdResult
import com.ixtafen.sdkx.AdType

internal class MaxSplashAd(
    private val activity: Activity,
    adUnitId: String,
    private val listener: AdListener
) : BaseAdLoader(activity, adUnitId, listener), LifecycleEventObserver {
    private val ad = Ad(AdType.SPLASH, "applovinMax", adUnitId)
    private var appOpenAd: MaxAppOpenAd
    /**
     * Starts true because init requests a load.
     */
    private var loading = true
    /**
     * Wall-clock ms before which a completed load shows the ad; 0 means no pending show.
     */
    private var showDeadline = 0L
    private var wasStopped: Boolean = false

    init {
        val appOpenAd = MaxAppOpenAd(adUnitId, activity.applicationContext)
        appOpenAd.setRevenueListener { ad ->
            listener.onAdRevenue(ad.toAd(ad.revenue))
        }
        appOpenAd.setRequestListener { id ->
            listener.onAdRequest(ad.copy(adUnitId = id))
        }
        appOpenAd.setListener(object : MaxAdListener {
            override fun onAdClicked(ad: MaxAd) {
                listener.onAdClicked(ad.toAd())
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                listener.onAdFailedToShow(this@MaxSplashAd.ad, Exception("errCode:${error.code} msg:${error.message}"))
                // Clearing the flag lets the next loadAd call request a fresh ad.
                loading = false
            }

            override fun onAdDisplayed(ad: MaxAd) {
                listener.onAdShown(ad.toAd(ad.revenue))
            }

            override fun onAdHidden(ad: MaxAd) {
                listener.onAdClosed(ad.toAd())
                loading = true
                // Calls the MaxAppOpenAd directly because loadAd would return early with loading
                // already true.
                appOpenAd.loadAd()
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                listener.onAdFailedToLoad(this@MaxSplashAd.ad, Exception("errCode:${error.code} msg:${error.message}"))
                loading = true
                appOpenAd.loadAd()
            }

            override fun onAdLoaded(ad: MaxAd) {
                loading = false
                listener.onAdLoaded(ad.toAd(ad.revenue))

                // Example: setShowDelay(5000) at time 1000 gives a deadline of 6000. A load at
                // 4000 shows the ad, and a load at 7000 is only reported. Resetting to 0 stops
                // later loads from showing.
                if (System.currentTimeMillis() < showDeadline) {
                    showDeadline = 0L
                    show()
                }
            }
        })
        appOpenAd.loadAd()
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        // The property is assigned last, and the listener closures use the local val instead.
        this@MaxSplashAd.appOpenAd = appOpenAd
    }

    override fun isLoaded(): Boolean = appOpenAd.isReady

    fun setShowDelay(maxDelay: Long) {
        showDeadline = System.currentTimeMillis() + maxDelay
    }

    fun loadAd() {
        if (loading) return
        appOpenAd.loadAd()
        loading = true
    }


    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_START) {
            if (wasStopped) {
                // When skipSplashAdOnce is set, one return to the foreground shows nothing and the
                // flag is cleared.
                if(skipSplashAdOnce) {
                    skipSplashAdOnce = false
                } else {
                    show()
                }
            }
            // A first ON_START with no earlier stop, such as a cold start, never shows the ad.
            wasStopped = false
        } else if (event == Lifecycle.Event.ON_STOP) {
            wasStopped = true
        }
    }

    override fun show(callback: ((AdResult) -> Unit)?) {
        if (!isLoaded()) {
            callback?.invoke(AdResult.FAIL)
            // The load is skipped if one is already pending.
            loadAd()
            return
        }
        // COMPLETE is reported once a ready ad is handed on, before display succeeds or fails.
        callback?.invoke(AdResult.COMPLETE)
        // showAd is posted to the UI thread because show runs from SDK and lifecycle callbacks.
        activity.runOnUiThread {
            appOpenAd.showAd()}

    }

}
