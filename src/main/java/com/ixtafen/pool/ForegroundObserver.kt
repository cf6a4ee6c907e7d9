/*
 * Follows the process lifecycle to track foreground time in GlobalPool. On resume it stamps
 * resumeTime and sets foreground to true. On pause it first has PersistentTimeHandler and
 * ForegroundTimeHandler update their use time, then restamps resumeTime and sets foreground to
 * false.
 */
package com.ixtafen.pool

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.ixtafen.pool.handler.ForegroundTimeHandler
import com.ixtafen.pool.handler.PersistentTimeHandler

class ForegroundObserver : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when(event) {
            Lifecycle.Event.ON_RESUME -> {
                GlobalPool.setValue("resumeTime", System.currentTimeMillis())
                GlobalPool.setValue("foreground", true)
            }
            Lifecycle.Event.ON_PAUSE -> {
                PersistentTimeHandler.updateUseTime()
                ForegroundTimeHandler.updateUseTime()
                GlobalPool.setValue("resumeTime", System.currentTimeMillis())
                GlobalPool.setValue("foreground", false)
            }
            else -> {}
        }
    }
}
