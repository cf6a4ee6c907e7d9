/*
 * Reads config from Yifan remote config. initialize turns off automatic updates, records debug
 * info, sets LOADING and registers YifanConfigListener, which later activates fetched values and
 * marks the platform LOADED. getImp and update read string values from the Yifan instance,
 * treating a missing instance or value as no value.
 */
package com.ixtafen.config.platform

import android.app.Application
import listener.InitListener
import app.config.remote.ConfigValue
import app.config.remote.StringConfigValue
import app.log.DebugLogger
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.config.core.DataManager
import com.ixtafen.config.debugger.Debugger
import com.ixtafen.pool.StateEntry
import com.fineboost.sdk.cconfig.RemoteConfigSettings
import com.fineboost.sdk.cconfig.YFRemoteConfig

internal class YifanPlatform : PlatformWithConfig() {

	override val name = "yifan"

	override val spTag = "yifan_config_data"

	override fun initialize(application: Application, listener: InitListener) {
		super.initialize(application, listener)
		DebugLogger.info("initialize Yifan Remote Config")
		val config = YFRemoteConfig.getInstance()
		// With auto-update off, activation is left to YifanConfigListener.
		config.setConfigSettings(
            RemoteConfigSettings.Builder().setAutoUpdateModeEnabled(false).build()
        )
		Debugger.addYifanInfo()
		// LOADING is set before the callback is registered.
		loadState = DataManager.LOADING
		config.setOnNewConfigfecthed(YifanConfigListener(config, this, listener))
	}

	override fun getImp(key: String): ConfigValue? {
		val config = YFRemoteConfig.getInstance()
			?: return null
		val value = config.getConfigValue(key) ?: return null
		// Values are tagged REMOTE, which lets afterGetValue act on them.
		return StringConfigValue(EwConfigSDK.ValueOrigin.REMOTE, value)
	}

	override fun update(stateValue: StateEntry, level: Int?): Boolean {
		val config = YFRemoteConfig.getInstance()
		val string = config?.getConfigValue(stateValue.key as String)
		// A null or blank value leaves the entry unchanged and returns false; otherwise an
		// explicit level wins over the default 300.
		if (string.isNullOrBlank()) return false
		stateValue.putValue(string, level ?: 300, false)
		return true
	}
}
