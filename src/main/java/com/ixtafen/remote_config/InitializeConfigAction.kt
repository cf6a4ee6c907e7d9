/*
 * Builds and initializes the config SDK when invoked, picking its main remote source by matching
 * enum names.
 */
package com.ixtafen.remote_config

import android.app.Application
import com.ixtafen.config.EwConfigSDK

internal class InitializeConfigAction(
        private val application: Application,
        private val remoteSource: AnalyticsOptions.RemoteSource
) : () -> Unit {
    override fun invoke() {
        // Any name with no matching constant falls back to UMENG.
        EwConfigSDK.Builder(application).setMainRemoteSource(
                EwConfigSDK.ConfigSource.values().find { it.name == remoteSource.name } ?: EwConfigSDK.ConfigSource.UMENG).init()
    }
}
