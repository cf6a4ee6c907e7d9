/*
 * Serves config values from SdkX online params: both reads and updates call SdkX.getOnlineParam
 * with the key and treat results as remote strings. initialize marks the platform loaded and calls
 * onLoaded right away, without waiting for any fetch.
 */
package com.ixtafen.config.platform

import listener.InitListener
import app.config.remote.ConfigValue
import app.config.remote.StringConfigValue
import android.app.Application
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.config.core.DataManager
import com.ixtafen.pool.StateEntry
import com.ixtafen.sdkx.SdkX

internal class SdkxPlatform: PlatformWithConfig() {

    override val name: String = "sdkx"

    override val spTag: String = "sdkx_config_data"

    override fun initialize(application: Application, listener: InitListener) {
        super.initialize(application, listener)
        loadState = DataManager.LOADED
        initParamsConfig()
        listener.notifyListeners { onLoaded() }
        EwConfigSDK.getStatsListener()
    }

    override fun getImp(key: String): ConfigValue {
        return StringConfigValue(EwConfigSDK.ValueOrigin.REMOTE, SdkX.getOnlineParam(key))
    }

    override fun update(stateValue: StateEntry, time: Int?): Boolean {
        val v = SdkX.getOnlineParam(stateValue.key as String)
        // A blank param counts as no update and leaves the entry as it is; otherwise it is stored
        // with the given time, or 300 when time is null.
        if (v.isNotBlank()) {
            stateValue.putValue(v, time ?: 300, false)
            return true
        }
        return false
    }
}
