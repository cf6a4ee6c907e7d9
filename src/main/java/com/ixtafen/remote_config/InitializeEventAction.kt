/*
 * When invoked, initializes the event SDK with platforms mapped by enum name from the given
 * analytics platforms.
 */
package com.ixtafen.remote_config

import android.app.Application
import com.ixtafen.event.EwEventSDK

internal class InitializeEventAction(
        private val analyticsPlatforms: Array<out AnalyticsOptions.AnalyticsPlatform>,
        private val application: Application
) : () -> Unit {
    override fun invoke() {
        val platform = EwEventSDK.Platform.values()
        // The array keeps the input's order and size, and any name with no match becomes UMENG.
        EwEventSDK.initialize(application, Array(analyticsPlatforms.size) { i ->
            platform.find { analyticsPlatforms[i].name == it.name } ?: EwEventSDK.Platform.UMENG
        }, true)
    }
}
