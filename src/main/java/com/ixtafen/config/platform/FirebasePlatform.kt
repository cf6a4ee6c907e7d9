/*
 * Reads config from Firebase Remote Config. initialize sets LOADING, applies a one-hour minimum
 * fetch interval, then fetches and activates. After both succeed it parses the parameter rules,
 * marks the platform LOADED and notifies listeners on the main thread. getImp wraps the Firebase
 * value for a key, and update copies a non-blank value into a state entry at a priority level
 * picked from the value's Firebase source.
 */
package com.ixtafen.config.platform

import android.app.Application
import listener.InitListener
import app.config.remote.ConfigValue
import app.config.remote.FirebaseRemoteValue
import app.log.DebugLogger
import task.TaskRunner
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.config.core.DataManager
import com.ixtafen.pool.StateEntry
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

internal class FirebasePlatform : PlatformWithConfig() {

    override val name = "firebase"

    override val spTag = "firebase_config_data"

    override fun initialize(application: Application, listener: InitListener) {
        super.initialize(application, listener)
        loadState = DataManager.LOADING
        DebugLogger.info("initialize Firebase Remote Config")
        val configSettings = FirebaseRemoteConfigSettings.Builder()
        // Within 3600 seconds of the last successful fetch, a fetch may be served from cached
        // values instead of the server.
        configSettings.setMinimumFetchIntervalInSeconds(3600)
        val fbConfig = FirebaseRemoteConfig.getInstance()
        fbConfig.setConfigSettingsAsync(configSettings.build())
        // Rules are parsed and LOADED is set only after both fetch and activate succeed. On any
        // failure, the state stays LOADING and listeners are never notified.
        fbConfig.fetch().addOnSuccessListener {
            fbConfig.activate().addOnSuccessListener {
                initParamsConfig()
                loadState = DataManager.LOADED
                DebugLogger.info("firebase初始化成功!")
                // Posting defers notification until after the activate callback has returned.
                TaskRunner.mainThread.post {
                    DebugLogger.info("onParamsLoaded")
                    listener.notifyListeners { onNotify() }
                    EwConfigSDK.getStatsListener()
                }
            }
        }
    }

    override fun getImp(key: String): ConfigValue? {
        val instance = FirebaseRemoteConfig.getInstance()
        // Firebase returns a value object for any key, so this never returns null; an unknown key
        // comes back as an empty static value.
        return FirebaseRemoteValue(instance.getValue(key))
    }

    override fun update(stateValue: StateEntry, level: Int?): Boolean {
        val fValue = FirebaseRemoteConfig.getInstance().getValue(stateValue.key as String)
        val string = fValue.asString()
        // Keys Firebase has no usable value for are left untouched and reported as not written.
        if (string.isBlank()) return false
        // An explicit level wins; otherwise remote values get 300, in-app defaults 99 and static
        // values 1.
        when (fValue.source) {
            FirebaseRemoteConfig.VALUE_SOURCE_DEFAULT -> {
                stateValue.putValue(string, level ?: 99, false)
            }
            FirebaseRemoteConfig.VALUE_SOURCE_STATIC -> {
                stateValue.putValue(string, level ?: 1, false)
            }
            FirebaseRemoteConfig.VALUE_SOURCE_REMOTE -> {
                stateValue.putValue(string, level ?: 300, false)
            }
        }
        return true
    }
}
