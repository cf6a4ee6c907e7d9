/*
 * Fallback manager that a ConfigSource uses until it is initialized. get takes a forced override
 * first, then a non-blank platform value, then the caller's default tagged STATIC. It logs the
 * result and reports it to the platform and Debugger. updateValueHandler runs the forced-value
 * check on a StateEntry before the platform update.
 */
package com.ixtafen.config.core

import app.log.DebugLogger
import app.config.remote.ConfigValueBase
import app.config.remote.StringConfigValue
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.config.EwConfigSDK.ValueOrigin
import com.ixtafen.config.debugger.Debugger
import com.ixtafen.pool.StateEntry

class DataManagerDefault(
    @DataManager.RemoteSource source: Int,
) : DataManager(source) {

    override fun get(key: String, defaultValue: String?): ConfigValueBase {
        // A blank platform string counts as missing, so with no override an empty platform value
        // yields StringConfigValue(STATIC, defaultValue).
        val oriValue = getForceConfig(key) ?: platform.get(key)?.takeUnless { it.asString().isBlank() } ?: StringConfigValue(ValueOrigin.STATIC, defaultValue)
        val value = oriValue.apply { setOverridden(true) }
        value.setSource(ValueOrigin.FORCE_APP)
        EwConfigSDK.getEventListener()
        EwConfigSDK.getStatsListener()
        value.setOverridden(false)
        // Logging is skipped when instanceIfReady returns null. The when covers all ten
        // ValueOrigin constants, so any new origin must be added here for this to compile.
        DebugLogger.instanceIfReady()?.info(key + "=" + value.asString(),
            when(value.source) {
                ValueOrigin.STATIC -> "来源(Def):默认值"
                ValueOrigin.STATIC_FOR_USE -> "来源(Def):默认使用值"
                ValueOrigin.LOCAL_CONFIG -> "来源(Def):本地配置"
                ValueOrigin.LOCAL_SAVED -> "来源(Def):本地记录"
                ValueOrigin.REMOTE -> "来源(Def):服务器(${platform.name})"
                ValueOrigin.CONDITION -> "来源(Def):服务器条件匹配(${platform.name})"
                ValueOrigin.FORCE_ADB -> "来源(Def):adb命令设置"
                ValueOrigin.FORCE_APP -> "来源(Def):应用限制"
                ValueOrigin.FORCE_REMOTE -> "来源(Def):服务器限制(${platform.name})"
                ValueOrigin.FORCE_DEBUG -> "来源(Def):控制台限制"
            })
        platform.afterGetValue(key, value, true)
        Debugger.addParamValueToDebugger(key, value)
        return value
    }

    override fun updateValueHandler(stateValue: StateEntry, firstLoad: Boolean) {
        // Its result is ignored, so platform.update still runs on the same entry after a forced
        // value was written.
        updateForceConfig(stateValue)
        platform.update(stateValue)
        DebugLogger.instanceIfReady()?.info("获取在线参数", "[${stateValue.key}:${stateValue.string}]", stateValue.type, platform.name)
        platform.afterUpdate(stateValue, firstLoad)
        Debugger.addParamValueToDebugger(stateValue)
    }

}
