package com.ixtafen.ads

import android.app.Activity
import android.view.Gravity
import com.applovin.mediation.MaxAdFormat
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.NativeAdParams

/**
 * A native ad in MAX's native format, kept in the content of the current activity like the banner;
 * the params carry nothing yet, so it shows centred.
 */
internal class NativeAd(
    activity: Activity,
    adUnitId: String,
    listener: AdListener
) : BannerAd(activity, adUnitId, null, false, listener, MaxAdFormat.NATIVE) {

    fun showWithParams(params: NativeAdParams) {
        show(Gravity.CENTER)
    }
}
