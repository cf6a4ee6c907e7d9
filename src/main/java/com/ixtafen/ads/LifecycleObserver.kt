/*
 * Reports a hot launch when a lifecycle owner returns to the foreground at least 3000 ms after it
 * stopped, measured on the elapsed-realtime clock.
 */
package com.ixtafen.ads

import android.os.SystemClock
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.ixtafen.sdkx.EventEndPoint

internal class LifecycleObserver : LifecycleEventObserver {
    /**
     * Long.MAX_VALUE makes the difference negative, so nothing is tracked before a first stop.
     * Example: stopped at 10000, started at 13200 gives 3200, which tracks.
     */
    private var stoppedAt = Long.MAX_VALUE

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_START) {
            if (SystemClock.elapsedRealtime() - stoppedAt >= 3000) {
                // Reset after tracking so a later start with no new stop does not report again.
                stoppedAt = Long.MAX_VALUE
                SdkX.trackEvent(EventEndPoint.YF, "counting", mapOf("target_key" to "hot_launch"))
            }
        } else if (event == Lifecycle.Event.ON_STOP) {
            stoppedAt = SystemClock.elapsedRealtime()
        }
    }

}
