/*
 * Base for platforms that layer parameter rules over a remote source. initParamsConfig turns the
 * params_config JSON into one parser per key plus an optional multi_abTest map, and subclasses
 * call it once their source is ready. get returns a filter value when a rule's flag is set in
 * GlobalPool, and otherwise asks the subclass through getImp. After a remote read or a type-300
 * update, the two hooks copy the value of the rule's target key into a user property, joining in
 * matching event properties for multi A/B tests.
 */
package com.ixtafen.config.platform

import param.JsonParamParser
import app.config.remote.ConfigValue
import app.config.remote.ConfigValueBase
import app.config.remote.StringConfigValue
import app.log.DebugLogger
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.config.core.DataManager
import com.ixtafen.config.core.DefaultConfigLoader
import com.ixtafen.config.pool.ConfigValueState
import com.ixtafen.event.EwEventSDK
import com.ixtafen.pool.GlobalPool
import com.ixtafen.pool.StateEntry
import org.json.JSONObject

internal abstract class PlatformWithConfig : ConfigPlatform() {
    /**
     * Filled only by initParamsConfig, which adds or replaces entries per key and never removes
     * them, so a second call merges with the first.
     */
    private val paramConfigs = HashMap<String, JsonParamParser>()
    /**
     * Maps property names to the prefix their event property value must start with to be joined
     * in; null when params_config has no multi_abTest object.
     */
    private var multiAbTestConfig: JSONObject? = null

    /**
     * Rules from params_config take precedence over DefaultConfigLoader's. Filters are tried in
     * the parser's order, and the first whose GlobalPool flag "$ft_" plus filter name is true
     * wins; e.g. filters {vip: "5"} with that vip flag set give "5". No rule, a null filter map or
     * no match gives null.
     */
    private fun conditionalValue(key: String): String? {
        val parser = paramConfigs[key] ?: DefaultConfigLoader.paramValues[key]
        if (parser != null) {
            for ((k, v) in parser.filters() ?: return null) {
                if (GlobalPool.getBoolean("\$ft_$k")) {
                    DebugLogger.instanceIfReady()?.info("参数${key}匹配过滤器[$k]成功，值=$v")
                    return v
                }
            }
        }
        return null
    }

    /**
     * Only values whose source code equals REMOTE's are acted on, so CONDITION values produced by
     * get() are skipped.
     */
    override fun afterGetValue(key: String, value: ConfigValueBase, firstGet: Boolean) {
        if (value.source.code != EwConfigSDK.ValueOrigin.REMOTE.code) return
        val parser = paramConfigs[key] ?: return
        val targetKey = parser.targetKey() ?: return
        if (targetKey == key) return
        // The target value comes from DataManager's forced config first, else from get, which may
        // itself return a filter value.
        val targetConfig = DataManager.getForceConfig(targetKey) ?: get(targetKey) ?: return
        val targetValue = targetConfig.asString()
        if (targetValue.isNullOrEmpty()) return
        // For once-only rules the property is written only on the first read.
        if (!firstGet && parser.isOnce()) return
        val multiAbTestConfig = multiAbTestConfig
        var thirdValue:StringBuilder? = null
        // When multi_abTest lists the target key, the third argument is the target value followed
        // by each other listed property whose current event value starts with its prefix,
        // comma-joined; e.g. target "a1", map {x: "b"}, x = "b2" gives "a1,b2". Otherwise it is
        // empty.
        if (multiAbTestConfig != null && multiAbTestConfig.has(targetKey)) {
            thirdValue = StringBuilder()
            thirdValue.append(targetValue)
            for (tmpKey in multiAbTestConfig.keys()) {
                if (tmpKey == targetKey) continue
                val tmpProperPrefix = multiAbTestConfig.optString(tmpKey)
                val tmpValue = EwEventSDK.propertyValue(tmpKey) ?: continue
                if (tmpValue.startsWith(tmpProperPrefix)) {
                    thirdValue.append(',').append(tmpValue)
                }
            }
        }
        setUserProperty(targetKey, targetValue, parser.priority(), thirdValue?.toString() ?: "")
    }

    /**
     * Update-side twin of afterGetValue: acts only on entries of type 300 and reads the target
     * from GlobalPool instead of through get().
     */
    override fun afterUpdate(stateValue: StateEntry, firstGet: Boolean) {
        if (stateValue.type != 300) return
        val parser = paramConfigs[stateValue.key] ?: return
        val targetKey = parser.targetKey() ?: return
        if (targetKey == stateValue.key) return
        val targetEntry = GlobalPool.getEntry(targetKey, false)
        // A ConfigValueState handle is attached only when FLAG_HANDLE_MODIFY is missing, so an
        // existing handle is kept. load() then fills the string.
        if (targetEntry.lacksFlag(StateEntry.FLAG_HANDLE_MODIFY)) {
            targetEntry.setHandle(ConfigValueState())
        }
        targetEntry.load()
        // A null or empty target stops here; the once rule and multi_abTest joining then work as
        // in afterGetValue.
        val targetValue = targetEntry.string ?: return
        if (targetValue.isEmpty()) return
        if (!firstGet && parser.isOnce()) return

        val multiAbTestConfig = multiAbTestConfig
        var thirdValue:StringBuilder? = null
        if (multiAbTestConfig != null && multiAbTestConfig.has(targetKey)) {
            thirdValue = StringBuilder()
            thirdValue.append(targetValue)
            for (tmpKey in multiAbTestConfig.keys()) {
                if (tmpKey == targetKey) continue
                val tmpProperPrefix = multiAbTestConfig.optString(tmpKey)
                val tmpValue = EwEventSDK.propertyValue(tmpKey) ?: continue
                if (tmpValue.startsWith(tmpProperPrefix)) {
                    thirdValue.append(',').append(tmpValue)
                }
            }
        }
        setUserProperty(targetKey, targetValue, parser.priority(), thirdValue?.toString() ?: "")
    }
    /**
     * Being final, every subclass goes through the filter check; a filter match is tagged
     * CONDITION, otherwise getImp's result is returned as is.
     */
    final override fun get(key: String): ConfigValue? {
        return conditionalValue(key)?.let {
            StringConfigValue(EwConfigSDK.ValueOrigin.CONDITION, it)
        } ?: getImp(key)
    }

    /**
     * Looks the key up in the subclass's own source; null means no value.
     */
    abstract fun getImp(key: String): ConfigValue?

    internal fun initParamsConfig() {
        // A forced params_config wins; otherwise get runs, where only DefaultConfigLoader rules
        // can match before the first parse. Null or empty ends with no change.
        val paramConfig = (DataManager.getForceConfig("params_config")
            ?: get("params_config"))
            ?.asString()
        if (paramConfig.isNullOrEmpty()) return
        val paramJson: JSONObject
        // Malformed JSON returns with nothing parsed and multiAbTestConfig unchanged; valid JSON
        // without multi_abTest clears it to null.
        try {
            paramJson = JSONObject(paramConfig)
            multiAbTestConfig = paramJson.optJSONObject("multi_abTest")
        } catch (e: Exception) {
            return
        }
        // Every key whose value is a JSON object becomes a rule, multi_abTest included; other
        // values are skipped.
        for (k in paramJson.keys()) {
            val itemJson = paramJson.optJSONObject(k) ?: continue
            paramConfigs[k] = JsonParamParser.parse(itemJson)
        }
    }

    /**
     * Null when no rule exists for the key, leaving the decision to the caller.
     */
    override fun canChangeValue(key: String): Boolean? {
        return paramConfigs[key]?.canChange()
    }
}
