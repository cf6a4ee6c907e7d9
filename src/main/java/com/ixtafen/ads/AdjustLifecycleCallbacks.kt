/*
 * Tells the Adjust SDK when each activity pauses and resumes. It is meant to be registered as
 * application activity lifecycle callbacks.
 */
package com.ixtafen.ads

import android.app.Activity
import com.adjust.sdk.Adjust

class AdjustLifecycleCallbacks : ActivityLifecycleAdapter() {
    override fun onActivityPaused(activity: Activity) {
        //pause
        Adjust.onPause()
    }

    override fun onActivityResumed(activity: Activity) {
        //resume
        Adjust.onResume()
    }
}
