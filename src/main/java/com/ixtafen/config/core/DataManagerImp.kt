/*
 * Resolves configuration values for one remote platform by weighing a forced value, the platform's
 * fetched value, a saved copy, bundled defaults and the caller's default, and stores what it
 * picks. The constructor loads the saved JSON from shared preferences into an in-memory map and
 * only then starts platform initialization. get picks each value and its origin and stores results
 * through saveValue. saveValue rewrites the whole JSON and uses a lock flag and a pending set to
 * defer keys saved while a write is running. updateValueHandler applies pushed state entries
 * through the platform.
 */
package com.ixtafen.config.core

import app.analytics.AnalyticsVersion
import listener.InitListener

import app.config.remote.ConfigValue
import app.config.remote.StringConfigValue
import app.log.DebugLogger

import android.app.Application
import android.content.SharedPreferences

import androidx.core.content.edit

import com.ixtafen.config.EwConfigSDK
import com.ixtafen.config.debugger.Debugger
import com.ixtafen.pool.StateEntry
import com.ixtafen.pool.expand.SpfHelper

import org.json.JSONObject

/**
 * The superclass receives the platform constant that matches the chosen source, and each of the
 * four sources has its own branch.
 */
internal class DataManagerImp(
    application: Application,
    source: EwConfigSDK.ConfigSource,
    listener: InitListener
) : DataManager(when(source){
    EwConfigSDK.ConfigSource.FIREBASE -> DataManager.FIREBASE
    EwConfigSDK.ConfigSource.UMENG -> DataManager.UMENG
    EwConfigSDK.ConfigSource.YIFAN -> DataManager.YIFAN
    EwConfigSDK.ConfigSource.SDKX -> DataManager.SDKX
}) {
    // This is set while saveValue is writing, so a nested saveValue call only records its key in
    // blocked.
    private var locked = false
    private val sharedPreferences: SharedPreferences
    private val json: JSONObject
    // This holds every saved value in memory; loadValue reads only from here.
    private val localMap = HashMap<String, String>()
    private val blocked = HashSet<String>()
    init {
        sharedPreferences = SpfHelper.getSpf("ew_analytics")!!
        // Missing stored text falls back to "{}", whose length is 2, so a length of 2 below means
        // nothing was stored.
        var data = sharedPreferences.getString(platform.spTag, "{}")?:"{}"
        // 兼容旧版本的存储键
        if (AnalyticsVersion.instance.lastVersion < 42 && data.length == 2) {
            data = sharedPreferences.getString("config_data", "{}")?:"{}"
            // The old data is copied only when it holds more than an empty object, so later starts
            // read it from the platform key.
            if (data.length > 2) {
                sharedPreferences.edit {
                    putString(platform.spTag, data)
                }
            }
        }
        // Unparseable stored text yields an empty object, so start-up continues with no saved
        // values.
        json = try {
            JSONObject(data)
        } catch (e: Exception) {
            JSONObject()
        }
        json.keys().forEach { key ->
            val value = json.optString(key)
            localMap[key] = value
        }
        // Initialization comes last, after the saved values are already in localMap.
        platform.initialize(application, listener)
    }

    // Order of choice: forced value, then platform value (blank counts as missing); with no saved
    // copy, the bundled default and finally defaultValue; with a saved copy, canChangeValue
    // decides whether the platform value replaces it. Example: no forced or platform value and
    // saved "3" gives "3" as LOCAL_SAVED.
    override fun get(key: String, defaultValue: String?): ConfigValue {
        DebugLogger.instanceIfReady()?.run {
            info("开始获取参数[${key}]")
        }
        val localValue = loadValue(key)?.let {
            StringConfigValue(EwConfigSDK.ValueOrigin.LOCAL_SAVED, it)
        }
        var value: ConfigValue? = getForceConfig(key)

        // ADB 指定值优先级最高
        if (value == null) {
            // 1、尝试从服务器获取
            value = platform.get(key)
            // 如果没有缓存或者缓存就是空字符串，清空缓存
            if (value?.asString()?.isBlank() == true) {
                // A blank platform value is treated as absent so that a saved or default value is
                // used instead.
                value = null
            }
        }

        //以本地缓存为主
        if (value == null || value.source.code < EwConfigSDK.ValueOrigin.FORCE_ADB.code) {
            // This block runs only when there is no value or its origin ranks below FORCE_ADB;
            // higher origins are returned unchanged.
            if (localValue == null) {
                //2、没有本地缓存，尝试使用本地配置值
                var result: ConfigValue = value
                    ?: DefaultConfigLoader
                        .getConfigValues()[key]
                        ?.let { StringConfigValue(EwConfigSDK.ValueOrigin.LOCAL_CONFIG, it) }
                    // 3、否则尝试使用默认值
                    ?: StringConfigValue(EwConfigSDK.ValueOrigin.STATIC, defaultValue)
                // 尝试被限制了
                if (platform.canChangeValue(key) != true || value == null) {
                    // If the platform does not allow a change (false or null), or nothing came
                    // from the platform, the result is marked FORCE_APP and replaced by its
                    // fallback when one exists.
                    result.setOverridden(true)
                    result.setSource(EwConfigSDK.ValueOrigin.FORCE_APP)
                    EwConfigSDK.getStatsListener()
                    EwConfigSDK.getEventListener()
                    result.setOverridden(false)
                    result.takeFallback()?.let {
                        result = it
                    }
                }
                value = result
                value.run {
                    // Only enabled, non-empty results are saved, so empty text is never written.
                    if (source.isEnabled && asString().isNotEmpty()) {
                        saveValue(key, asString())
                    }
                }
            } else if (value != null) {
                //本地值不为空，以更新值为主
                if (value.source.code < EwConfigSDK.ValueOrigin.REMOTE.code
                    || localValue.asString() == value.asString()
                ) {
                    // Values ranked below REMOTE, or equal to the saved text, are kept and
                    // re-saved only if their origin is enabled.
                    if (value.source.isEnabled) {
                        saveValue(key, value.asString())
                    }
                } else {
                    // 更新值与保存值不相等
                    // 能否修改为服务器给到的值
                    when (platform.canChangeValue(key)) {
                        // When the platform allows the change, the new text is saved and returned
                        // relabeled as FORCE_REMOTE.
                        true -> {
                            //能修改
                            EwConfigSDK.getStatsListener()
                            EwConfigSDK.getEventListener()
                            if (value.source.isEnabled) {
                                saveValue(key, value.asString())
                            }
                            value = StringConfigValue(
                                EwConfigSDK.ValueOrigin.FORCE_REMOTE,
                                value.asString()
                            )
                        }

                        // When the platform refuses, the saved copy is returned as FORCE_REMOTE
                        // and the new value is dropped.
                        false -> {
                            //恢复更新值为本地值，即忽略更新
                            localValue.updateSource(EwConfigSDK.ValueOrigin.FORCE_REMOTE)
                            value = localValue
                        }

                        // When there is no decision, the value becomes FORCE_APP, may be swapped
                        // for its fallback, and is saved only if it still differs from the saved
                        // copy.
                        null -> {
                            //默认，以更新值为准，需要保存值且参与统计
                            value.setOverridden(true)
                            value.setSource(EwConfigSDK.ValueOrigin.FORCE_APP)
                            EwConfigSDK.getStatsListener()
                            EwConfigSDK.getEventListener()
                            value.setOverridden(false)
                            value = value.takeFallback() ?: value
                            //更新值与保存值不一致，需要保存值
                            if (value.asString() != localValue.asString() && value.source.isEnabled) {
                                saveValue(key, value.asString())
                            }
                        }
                    }
                }
            } else {
                // Nothing was fetched but a saved copy exists, so the saved copy wins over bundled
                // defaults.
                value = localValue
            }
        }

        DebugLogger.instanceIfReady()?.apply {
            // value is non-null here, because every branch above either assigns it or leaves a
            // non-null value.
            info("$key=${value?.asString()}", "来源:${when(value!!.source) {
                EwConfigSDK.ValueOrigin.STATIC -> "默认值"
                EwConfigSDK.ValueOrigin.STATIC_FOR_USE -> "默认使用值"
                EwConfigSDK.ValueOrigin.LOCAL_CONFIG -> "本地配置"
                EwConfigSDK.ValueOrigin.LOCAL_SAVED -> "本地记录"
                EwConfigSDK.ValueOrigin.REMOTE -> "服务器(${platform.name})"
                EwConfigSDK.ValueOrigin.CONDITION -> "服务器条件匹配(${platform.name})"
                EwConfigSDK.ValueOrigin.FORCE_ADB -> "adb命令设置"
                EwConfigSDK.ValueOrigin.FORCE_APP -> "应用限制"
                EwConfigSDK.ValueOrigin.FORCE_REMOTE -> "服务器限制(${platform.name})"
                EwConfigSDK.ValueOrigin.FORCE_DEBUG -> "控制台限制"
            }}")
        }
        // The last argument tells the platform whether the key had no saved copy before this call.
        platform.afterGetValue(key, value!!, localValue == null)
        Debugger.addParamValueToDebugger(key, value)
        return value!!
    }

    override fun loadValue(key: String): String? {
        return localMap[key]
    }

    // The key goes into memory first, so loadValue sees it even when the disk write is deferred or
    // fails.
    override fun saveValue(key: String, value: String) {
        localMap[key] = value
        if (locked) {
            blocked.add(key)
            return
        }
        locked = true
        try {
            // Keys deferred during an earlier write are copied from localMap into the JSON, so
            // their latest values go out in this write.
            if (blocked.isNotEmpty()) {
                val set = HashSet(blocked)
                blocked.clear()
                for (name in set) {
                    localMap[name]?.let {
                        json.put(name, it)
                    }
                }
            }
            json.put(key, value)
            // The whole JSON object is rewritten under the platform key on every save.
            sharedPreferences.edit {
                putString(platform.spTag, json.toString())
            }
        } catch (_: Exception) { }
        locked = false
    }

    // The forced config is updated first; then canChangeValue chooses: true updates through the
    // platform passing 500, false writes the entry's own current value back, and null uses the
    // platform's plain update.
    override fun updateValueHandler(stateValue: StateEntry, firstLoad: Boolean) {
        updateForceConfig(stateValue)
        when(platform.canChangeValue(stateValue.key as String)) {
            true -> platform.update(stateValue, 500)
            false -> stateValue.value?.let {
                stateValue.putValue(it, 500, false) }
            else -> platform.update(stateValue)
        }
        DebugLogger.instanceIfReady()?.run {
            info(
                "获取在线参数",
                "[${stateValue.key}:${stateValue.string}]",
                stateValue.type,
                platform.name
            )
        }
        // The platform's after-update hook and the debugger registration run after every update,
        // whichever branch was taken.
        platform.afterUpdate(stateValue, firstLoad)
        Debugger.addParamValueToDebugger(stateValue)
    }

}
