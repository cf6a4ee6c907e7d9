package com.ixtafen.config.platform

import callback.InitListener
import app.config.remote.ConfigValue
import app.config.remote.StringConfigValue
import android.app.Application
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.pool.StateValue
import com.ixtafen.sdkx.sdkX

class SdkxPlatform: PlatformWithConfig() {

    override fun getName(): String = "sdkx"

    override fun getSpTag(): String = "sdkx_config_data"

    override fun initialize(application: Application, listener: InitListener) {
        super.initialize(application, listener)
        // Set before listeners are notified, so onLoaded callbacks run after the state change.
        loadState = 2
        initParamsConfig()
        listener.notifyListeners { onLoaded() }
        EwConfigSDK.getStatsListener()
    }

    override fun getImp(key: String): ConfigValue {
        return StringConfigValue(EwConfigSDK.ValueSource.REMOTE, sdkX.getOnlineParam(key))
    }

    override fun update(stateValue: StateValue<String>, time: Int?): Boolean {
        val v = sdkX.getOnlineParam(stateValue.key)
        // A blank online param counts as missing: the state value is left untouched and false is
        // returned.
        if (v.isNotBlank()) {
            stateValue.putValue(v, time ?: 300, false)
            return true
        }
        return false
    }
}
