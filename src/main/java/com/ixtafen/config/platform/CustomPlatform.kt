/*
 * Provides a config platform with no remote source of its own. After base initialization it waits
 * 200 ms on the main thread, parses the parameter rules through initParamsConfig and notifies init
 * listeners; lookups and updates supply nothing themselves.
 */
package com.ixtafen.config.platform

import android.app.Application
import listener.InitListener
import app.config.remote.ConfigValue
import app.log.DebugLogger
import task.TaskRunner
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.pool.StateEntry

internal class CustomPlatform : PlatformWithConfig() {

    override val name: String get() = "custom"
    override val spTag: String get() = "custom_config_data"

    override fun initialize(application: Application, listener: InitListener) {
        super.initialize(application, listener)
        // Because the work is posted, listeners are notified on the main thread only after
        // initialize has returned.
        TaskRunner.mainThread.postDelayed({
            initParamsConfig()
            DebugLogger.info("在线参数已加载")
            EwConfigSDK.getStatsListener()
            listener.notifyListeners { onNotify() }
        }, 200L)
    }

    /**
     * Returning null means get() yields a value only when a filter rule matches.
     */
    override fun getImp(key: String): ConfigValue? {
        EwConfigSDK.getRemoteCallback()
        return null
    }

    override fun update(stateValue: StateEntry, level: Int?): Boolean {
        return false
    }
}
