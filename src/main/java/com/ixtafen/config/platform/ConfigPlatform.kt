/*
 * Defines the base for config sources: subclasses look up values by key, refresh a StateEntry
 * through update, and get hooks after updates and reads. initialize must run first, because
 * setUserProperty needs the stored Application and quietly does nothing without it. loadState
 * starts as DataManager.NOT_SUPPORT_LOAD_STATE until a subclass changes it.
 */
package com.ixtafen.config.platform

import abtest.AbTestSwitch
import android.app.Application
import androidx.annotation.CallSuper
import listener.InitListener
import com.ixtafen.config.core.DataManager
import com.ixtafen.event.EwEventSDK
import com.ixtafen.pool.StateEntry
import app.config.remote.ConfigValue
import app.config.remote.ConfigValueBase

abstract class ConfigPlatform {

    protected var application: Application? = null

    @DataManager.LoadState
    internal var loadState: Int = DataManager.NOT_SUPPORT_LOAD_STATE

    @CallSuper
    open fun initialize(application: Application, listener: InitListener) {
        this.application = application
    }

    /**
     * 更新配置
     */
    abstract fun update(stateValue: StateEntry, time: Int? = null) : Boolean

    abstract fun afterUpdate(stateValue: StateEntry, updated: Boolean)

    abstract fun afterGetValue(key: String, value: ConfigValueBase, changed: Boolean)

    /**
     * 是否可以跟云端同步
     */
    abstract fun canChangeValue(key: String): Boolean?

    /**
     * 配置获取一个配置
     */
    abstract operator fun get(key: String): ConfigValue?

    abstract val name: String

    /**
     * 获取 SharePreference 文件名称
     */
    abstract val spTag: String

    /**
     * Reports only while AbTestSwitch is on and the value differs from what EwEventSDK already
     * holds, so repeating a value sends nothing; canYFReport also copies it to YIFAN as "abtest",
     * and a non-empty splitter goes there as "abtest_multi".
     */
    protected fun setUserProperty(propertyName: String, propertyValue: String, canYFReport: Boolean = true, splitter: String? = null) {
        val application = this.application ?: return
        if (AbTestSwitch.isEnabled && propertyValue != EwEventSDK.propertyValue(propertyName)) {
            EwEventSDK.setUserProperty(application, propertyName, propertyValue)
            if (canYFReport) {
                EwEventSDK.YIFAN.setUserProperty(application, "abtest", propertyValue)
            }
            if (!splitter.isNullOrEmpty()) {
                EwEventSDK.YIFAN.setUserProperty(application, "abtest_multi", splitter)
            }
        }
    }
}
