/*
 * Builds an in-app debug panel for remote config values, registered with DebuggerDataManager only
 * when both AbTestSwitch and DebuggerDataManager.enable are on. The object's init creates the
 * config group and its toggle. The public methods later append library versions or parameter rows,
 * and the row methods do nothing if that group was never built. The batch dialog parses JSON,
 * writes each entry into DebuggerDataManager.POOL under a "config_" prefixed key, and then turns
 * on the toggle that debuggerEnable reads. The query dialog reports a key's value and its source,
 * taken either from EwConfigSDK or straight from FirebaseRemoteConfig.
 */
package com.ixtafen.config.debugger

import android.content.Context
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import abtest.AbTestSwitch
import app.config.remote.ConfigValueBase
import app.debugger.ConfigItem
import app.debugger.PoolItem
import app.log.DebugLogger

import com.ixtafen.config.EwConfigSDK
import com.ixtafen.debugger.DebuggerDataManager
import com.ixtafen.debugger.DebuggerHelper
import com.ixtafen.debugger.item.BoolValueInfo
import com.ixtafen.debugger.item.Group
import com.ixtafen.debugger.item.SimpleInfo
import com.ixtafen.debugger.util.DefaultGroup
import com.ixtafen.debugger.util.LogHelper
import com.ixtafen.pool.StateEntry
import com.fineboost.sdk.cconfig.YFRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.umeng.cconfig.UMRemoteConfig

import org.json.JSONException
import org.json.JSONObject

object Debugger {
    /**
     * Set only by init. While it is null, both addParamValueToDebugger overloads return early.
     */
    private var debugGroup: Group? = null
    /**
     * Toggle with key "config_switch" that starts false. The JSON batch dialog also sets it to
     * true.
     */
    var debugConfig: BoolValueInfo? = null
    val descMap = hashMapOf<String, Any>()

    /**
     * True only when AbTestSwitch is on, the toggle exists and its value is true. A missing toggle
     * gives false through the null-safe comparison with true.
     */
    val debuggerEnable: Boolean
        get() {
            if (!AbTestSwitch.isEnabled) return false
            return debugConfig?.let {
                it.value as Boolean
            } == true
        }

    /**
     * 在线配置初始化
     */
    init {
        // Both switches are read once, when the object is first accessed, so turning them on later
        // does not build the group.
        if (AbTestSwitch.isEnabled && DebuggerDataManager.enable) {
            DebugLogger.logHelper = LogHelper("EwAnalyticsLog-Config", "在线参数")
            val group = Group("在线参数")
            DebuggerDataManager["app_config"] = group

            // The logger's own switch is added only if the helper exposes one.
            DebugLogger.logHelper?.debugSwitch?.let {
                group.add(it)
            }
            val debugConfig = BoolValueInfo("修改在线参数", false, "config_switch")
            group.add(debugConfig)
            group.add(SimpleInfo("获取指定参数",
                onClick = { ParamQueryDialog.showFetchDialog(it) }
            ))

            debugGroup = group
            this.debugConfig = debugConfig
            // Added to the existing "appInfo" group, and skipped silently when that group is not
            // registered.
            DebuggerDataManager["appInfo"]?.add(SimpleInfo("批量修改在线参数(ABTest)",
                onClick = { JsonConfigDialog.showJsonDialog(it) }
            ))
        }
    }

    /**
     * Shows the remote config library's version in the shared library group, if that group exists.
     */
    fun addUmengInfo() {
        if (!AbTestSwitch.isEnabled) return
        if (DebuggerDataManager.enable) {
            DefaultGroup.libGroup?.add(
                SimpleInfo("友盟在线参数(abtest)--" + UMRemoteConfig.getVersion())
            )
        }
    }

    /**
     * Same pattern as addUmengInfo, using YFRemoteConfig's version.
     */
    fun addYifanInfo() {
        if (!AbTestSwitch.isEnabled) return
        if (DebuggerDataManager.enable) {
            DefaultGroup.libGroup?.add(
                SimpleInfo("一帆在线参数--" + YFRemoteConfig.getVersion())
            )
        }
    }

    /**
     * The lookup compares items with "config_" plus the key. A matching ConfigItem is updated in
     * place, so repeated calls keep one row; any other result, including no match, appends a new
     * ConfigItem.
     */
    fun addParamValueToDebugger(key: String, value: ConfigValueBase) {
        if (!AbTestSwitch.isEnabled) return
        val group = debugGroup ?: return
        group.find { it.equals("config_$key") }.let {
            if (it is ConfigItem) it.value = value
            else group.add(ConfigItem(key, value))
        }
    }


    /**
     * Uses the same lookup as the ConfigItem overload, keyed by the entry's key, but updates or
     * appends a PoolItem.
     */
    fun addParamValueToDebugger(stateValue: StateEntry) {
        if (!AbTestSwitch.isEnabled) return
        val group = debugGroup ?: return
        group.find { it.equals("config_${stateValue.key}") }.let {
            if (it is PoolItem) it.value = stateValue
            else group.add(PoolItem(stateValue))
        }
    }

    private object JsonConfigDialog {
        fun showJsonDialog(context: Context) {
            val editText = DebuggerHelper.getEditText(context)
            AlertDialog.Builder(context)
                .setTitle("输入配置的json")
                .setView(editText)
                .setNegativeButton("取消", null)
                .setPositiveButton("配置") { _, _ ->
                    saveJsonConfig(editText)
                }
                .show()
        }

        /**
         * Blank input does nothing. Unparsable input shows a toast and returns before any value is
         * written.
         */
        private fun saveJsonConfig(edit: EditText) {
            val jsonText = edit.text.toString().trim()
            if (jsonText.isNotBlank()) {
                val json = try {
                    JSONObject(jsonText)
                } catch (e: JSONException) {
                    Toast.makeText(edit.context, "无效json", Toast.LENGTH_SHORT).show()
                    return
                }
                val keyIt = json.keys()
                while (keyIt.hasNext()) {
                    val key = keyIt.next()
                    // opt gives null only for absent keys, while a JSON null is JSONObject.NULL
                    // and is stored as the text "null". For example, {"a":1,"b":"x"} stores "1"
                    // under config_a and "x" under config_b.
                    val value = json.opt(key) ?: continue
                    DebuggerDataManager.POOL.setValue("config_$key", value.toString())
                    // Set inside the loop, so an empty object such as {} leaves the toggle
                    // unchanged.
                    Debugger.debugConfig?.let {
                        it.value = true
                    }
                }
            }
        }
    }

    private object ParamQueryDialog {
        /**
         * The negative button is used for a direct Firebase read, so the dialog has no plain
         * cancel button.
         */
        fun showFetchDialog(context: Context) {
            val editText = DebuggerHelper.getEditText(context)
            AlertDialog.Builder(context)
                .setTitle("输入需要获取的参数key")
                .setView(editText)
                .setNegativeButton("firebase直取") { _, _ ->
                    queryFirebaseValue(editText, context)
                }
                .setPositiveButton("获取") { _, _ ->
                    queryConfigValue(editText, context)
                }
                .show()
        }

        private fun queryFirebaseValue(
            edit: EditText,
            context: Context
        ) {
            val key = edit.text.toString().trim()
            if (key.isNotBlank()) {
                val value = FirebaseRemoteConfig.getInstance().getValue(key)
                // Firebase reports its source as an int, so unknown codes fall through to else.
                Toast.makeText(context, "${when (value.source) {
                    FirebaseRemoteConfig.VALUE_SOURCE_REMOTE -> "服务器返回值"
                    FirebaseRemoteConfig.VALUE_SOURCE_DEFAULT -> "应用内默认值"
                    FirebaseRemoteConfig.VALUE_SOURCE_STATIC -> "系统默认值"
                    else -> "未知"
                }} --> ${value.asString()}", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(context, "无效key", Toast.LENGTH_SHORT).show()
            }
        }

        private fun queryConfigValue(edit: EditText, context: Context) {
            val key = edit.text.toString().trim()
            if (key.isNotBlank()) {
                val value = EwConfigSDK.getValue(key)
                // The when has no else, so it must name every ValueOrigin constant, and a new
                // constant needs a label here.
                Toast.makeText(context, "${when (value.source) {
                    EwConfigSDK.ValueOrigin.STATIC_FOR_USE -> "应用内默认使用值"
                    EwConfigSDK.ValueOrigin.LOCAL_CONFIG -> "本地配置值"
                    EwConfigSDK.ValueOrigin.LOCAL_SAVED -> "上次使用值"
                    EwConfigSDK.ValueOrigin.REMOTE -> "服务器返回值"
                    EwConfigSDK.ValueOrigin.CONDITION -> "服务器条件匹配"
                    EwConfigSDK.ValueOrigin.FORCE_APP -> "应用内限定值"
                    EwConfigSDK.ValueOrigin.FORCE_REMOTE -> "服务器限定值"
                    EwConfigSDK.ValueOrigin.FORCE_ADB -> "ADB限定值"
                    EwConfigSDK.ValueOrigin.FORCE_DEBUG -> "调试限定值"
                    EwConfigSDK.ValueOrigin.STATIC -> "应用内默认值"
                }} --> ${value.asString()}", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(context, "无效key", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
