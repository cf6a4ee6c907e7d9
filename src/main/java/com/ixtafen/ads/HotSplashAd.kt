package com.ixtafen.ads

import android.app.Activity
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner
import com.ixtafen.sdkx.AdListener

/**
 * The interstitial shown when the app returns to the foreground. It follows the process lifecycle
 * through HotSplashLifecycleObserver, which loads it on the first stop and shows it on a later
 * resume.
 */
internal class HotSplashAd(
    activity: Activity,
    adUnitId: String,
    listener: AdListener
) : ApplovinMaxInterstitial(activity, adUnitId, listener),
    LifecycleEventObserver by HotSplashLifecycleObserver() {

    init {
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }
}
