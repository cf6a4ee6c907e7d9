package com.ixtafen.ads

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdResult
import com.ixtafen.sdkx.AdType

/**
 * A MAX ad view kept at the top or bottom of the content of the current activity. With an Amazon
 * slot, each load first asks Amazon for a bid (DtbBannerLoader), which then loads the MAX view.
 */
open class BannerAd(
    private val activity: Activity,
    adUnitId: String,
    private val amazonSlotId: String?,
    private val leader: Boolean,
    private val listener: AdListener,
    private val format: MaxAdFormat = if (leader) MaxAdFormat.LEADER else MaxAdFormat.BANNER
) : BaseAdLoader(activity, adUnitId, listener) {
    private val ad = Ad(if (format == MaxAdFormat.NATIVE) AdType.NATIVE else AdType.BANNER, "applovinMax", adUnitId)
    private var loaded = false
    private var gravity = Gravity.BOTTOM

    var impl: MaxAdView? = MaxAdView(adUnitId, format, activity).apply {
        setRevenueListener { listener.onAdRevenue(it.toAd(it.revenue)) }
        setListener(object : MaxAdViewAdListener {
            override fun onAdLoaded(ad: MaxAd) {
                loaded = true
                listener.onAdLoaded(ad.toAd(ad.revenue))
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                listener.onAdFailedToLoad(ad, Exception("errCode:${error.code} msg:${error.message}"))
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                listener.onAdFailedToShow(this@BannerAd.ad, Exception("errCode:${error.code} msg:${error.message}"))
            }

            override fun onAdClicked(ad: MaxAd) = listener.onAdClicked(ad.toAd())
            override fun onAdDisplayed(ad: MaxAd) {}
            override fun onAdHidden(ad: MaxAd) {}
            override fun onAdExpanded(ad: MaxAd) {}
            override fun onAdCollapsed(ad: MaxAd) {}
        })
    }

    fun loadAd() {
        val slotId = amazonSlotId
        if (slotId != null) {
            DtbBannerLoader(slotId, leader).loadBid(this)
        } else {
            impl?.loadAd()
        }
    }

    override fun isLoaded(): Boolean = loaded

    /**
     * Moves the view into the content of the current activity (the one it was made for until an
     * activity has been recorded), at the given gravity and the format's height.
     */
    fun show(gravity: Int) {
        val view = impl ?: return
        this.gravity = gravity
        val host = try {
            currentActivity
        } catch (e: UninitializedPropertyAccessException) {
            activity
        }
        val content = host.findViewById<ViewGroup>(android.R.id.content) ?: return
        if (view.parent !== content) {
            (view.parent as? ViewGroup)?.removeView(view)
            val height = format.getAdaptiveSize(host).height * host.resources.displayMetrics.density
            content.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height.toInt(), gravity))
        } else {
            (view.layoutParams as? FrameLayout.LayoutParams)?.gravity = gravity
            view.requestLayout()
        }
        view.visibility = View.VISIBLE
    }

    fun hide() {
        impl?.visibility = View.GONE
    }

    /**
     * Shows the banner at its last gravity; COMPLETE once it has loaded, else FAIL (it still shows
     * when the load finishes).
     */
    override fun show(callback: ((AdResult) -> Unit)?) {
        show(gravity)
        callback?.invoke(if (loaded) AdResult.COMPLETE else AdResult.FAIL)
    }
}
