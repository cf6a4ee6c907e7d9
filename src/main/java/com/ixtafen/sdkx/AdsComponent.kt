/*
 * Ad operations whose defaults do nothing, report no ad or give zero height. showBanner ignores
 * gravity and forwards to showAd with BANNER.
 */
package com.ixtafen.sdkx

import android.app.Activity

interface AdsComponent {
    fun showAd(type: AdType, callback: ((AdResult) -> Unit)? = null) {}
    fun showBanner(gravity: Int) {
        showAd(AdType.BANNER)
    }
    fun hideBanner() {}

    fun getBannerHeight(): Int = 0

    fun showNative(params: NativeAdParams) {}
    fun hideNative() {}

    fun hasAd(type: AdType): Boolean = false

    fun disableAd(type: AdType?) {}

    fun setAdListener(adListener: AdListener) {}

    fun skipSplashAdOnce() {}

    fun showDebugger(activity: Activity) {}
}
