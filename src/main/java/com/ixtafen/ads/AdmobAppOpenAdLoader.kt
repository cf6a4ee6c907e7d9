/*
 * Loads and shows an AdMob app-open ad and reports its events through the given listener. Only one
 * load runs at a time. show displays a cached ad, or starts a load and fails at once if no ad is
 * cached. After the ad is dismissed or fails to show, the cached ad is dropped and the next one is
 * loaded. delayShowBy opens a window in which a load that finishes is shown automatically.
 */
package com.ixtafen.ads

import android.app.Activity
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdResult
import com.ixtafen.sdkx.AdType
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import java.util.Date

internal class AdmobAppOpenAdLoader(
    private val activity: Activity,
    adUnitId: String,
    private val listener: AdListener
) : BaseAdLoader(activity, adUnitId, listener) {

    private val ad = Ad(AdType.SPLASH, "admob", adUnitId)

    private var appOpenAd: AppOpenAd? = null
    private var loading = false
    private var loadTime = 0L
    private var showing = false

    /**
     * An absolute time in milliseconds since the epoch. While it is in the future, a completed
     * load shows the ad at once. It is set by delayShowBy and reset to 0 when used.
     */
    private var showDeadline = 0L

    /**
     * A cached ad expires 4 hours after it loads, which is 14,400,000 ms, so an older ad counts as
     * unavailable and is replaced on the next load.
     */
    private val isAdAvailable: Boolean
        get() = appOpenAd != null && isLoadedWithin(4)

    override fun isLoaded(): Boolean = isAdAvailable

    fun setShowing(showing: Boolean) {
        this.showing = showing
    }

    fun delayShowBy(time: Long) {
        showDeadline = System.currentTimeMillis() + time
    }

    fun loadAd() {
        // Skips the request while another load is in flight or while a fresh ad is already cached.
        if (loading || isAdAvailable) {
            return
        }
        loading = true
        val request = AdRequest.Builder().build()
        AppOpenAd.load(activity, ad.adUnitId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                loading = false
                listener.onAdFailedToLoad(ad, Exception("code:${loadAdError.code} msg:${loadAdError.message}"))
            }

            override fun onAdLoaded(openAd: AppOpenAd) {
                appOpenAd = openAd
                loading = false
                loadTime = Date().time
                listener.onAdLoaded(ad)

                // Example: delayShowBy(3000) is called, and the load finishes 2 seconds later, so
                // the ad is shown at once. Resetting the deadline keeps a later reload from
                // showing the ad again on its own.
                if (System.currentTimeMillis() < showDeadline) {
                    showDeadline = 0L
                    show()
                }
            }

        })
    }

    override fun show(callback: ((AdResult) -> Unit)?) {
        // Any show request made while an ad is on screen fails right away.
        if (showing) {
            callback?.invoke(AdResult.FAIL)
            return
        }
        if (!isAdAvailable) {
            loadAd()
            callback?.invoke(AdResult.FAIL)
            return
        }
        // COMPLETE only means that a display was queued. Whether the ad actually appears is
        // reported later through the listener's shown or failed-to-show callbacks.
        callback?.invoke(AdResult.COMPLETE)

        activity.runOnUiThread { showAppOpenAdOnUi() }
    }

    private fun showAppOpenAdOnUi() {
        appOpenAd!!.run {
            fullScreenContentCallback = AppOpenFullScreenCallback()
            // Set before the ad is displayed, so that show calls made in the meantime fail instead
            // of displaying twice.
            showing = true
            show(activity)
        }
    }

    private inner class AppOpenFullScreenCallback : FullScreenContentCallback() {

        /**
         * In both the dismiss and failure paths, the state is cleared and a new ad is loaded
         * before the listener is notified.
         */
        override fun onAdDismissedFullScreenContent() {
            // Set the reference to null so isAdAvailable returns false.
            appOpenAd = null
            showing = false
            loadAd()
            listener.onAdClosed(ad)
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            appOpenAd = null
            showing = false
            loadAd()
            listener.onAdFailedToShow(ad, Exception("errCode:${adError.code} msg:${adError.message}"))
        }

        override fun onAdShowedFullScreenContent() {
            listener.onAdShown(ad)
        }
    }

    private fun isLoadedWithin(hour: Long): Boolean {
        return Date().time - loadTime < hour * (3600 * 1000)
    }
}
