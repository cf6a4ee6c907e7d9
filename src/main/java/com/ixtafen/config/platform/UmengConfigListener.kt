/*
 * Bridges Umeng remote-config callbacks to the platform: a finished fetch is activated at once,
 * and a finished activation parses the parameter rules, marks the platform LOADED and then
 * notifies init listeners.
 */
package com.ixtafen.config.platform

import com.ixtafen.config.core.DataManager
import listener.InitListener
import com.umeng.cconfig.UMRemoteConfig
import com.umeng.cconfig.listener.OnConfigStatusChangedListener

internal class UmengConfigListener(
	private val config: UMRemoteConfig, private val platform: UmengPlatform,
	private val listener: InitListener,
) : OnConfigStatusChangedListener {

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
