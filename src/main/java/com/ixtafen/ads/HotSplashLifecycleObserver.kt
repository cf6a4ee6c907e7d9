/*
 * Shows a hot-start interstitial when the app comes back to the foreground. ON_STOP marks that the
 * next ON_RESUME should show one and requests a load. ON_RESUME uses up that mark.
 */
package com.ixtafen.ads

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class HotSplashLifecycleObserver : LifecycleEventObserver {
    private var showOnResume = false
    /**
     * Makes sure only the first ON_STOP for this observer requests a load; later stops only set
     * the show flag.
     */
    private var hotLoadRequested = false

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                if (showOnResume) {
                    Ads.showHotInterstitialIfAvailable()
                }
                // Cleared on every resume, so a resume that no stop came before, such as the first
                // launch, shows nothing.
                showOnResume = false
            }
            Lifecycle.Event.ON_STOP -> {
                showOnResume = true
                if (!hotLoadRequested) {
                    hotLoadRequested = true
                    Ads.loadHotInterstitial()
                }
            }
            else -> Unit
        }
    }
}
