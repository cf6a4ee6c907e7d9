/*
 * Bridges Yifan remote-config callbacks to the platform: a finished fetch is activated at once,
 * and a finished activation parses the parameter rules, marks the platform LOADED and then
 * notifies init listeners.
 */
package com.ixtafen.config.platform

import com.ixtafen.config.core.DataManager
import listener.InitListener
import com.fineboost.sdk.cconfig.YFRemoteConfig
import com.fineboost.sdk.cconfig.listener.ConfigStatusChangedListener

internal class YifanConfigListener(
	private val config: YFRemoteConfig, private val platform: YifanPlatform,
	private val listener: InitListener,
) : ConfigStatusChangedListener {

	/** A fetch is activated at once; its values then count. */
	override fun onFetchComplete() {
		config.activeFetchConfig()
	}

	override fun onActiveComplete() {
		platform.initParamsConfig()
		platform.loadState = DataManager.LOADED
		listener.notifyListeners { onNotify() }
	}
}
