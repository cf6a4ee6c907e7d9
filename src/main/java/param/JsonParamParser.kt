package param

import org.json.JSONObject

/**
 * One per-key rule of "params_config" (or of the bundled defaults' "params"):
 * {"filters": {"<filter name>": "<value>", ...}, "targetKey": "...", "once": true,
 *  "priority": true, "canChange": false}
 */
class JsonParamParser private constructor(private val json: JSONObject) {

    /** Filter name to value, in the rule's order; null when the rule has none. */
    fun filters(): Map<String, String>? {
        val filters = json.optJSONObject("filters") ?: return null
        val map = LinkedHashMap<String, String>()
        for (name in filters.keys()) map[name] = filters.optString(name)
        return map
    }

    fun targetKey(): String? = json.optString("targetKey").takeIf { it.isNotEmpty() }

    fun isOnce(): Boolean = json.optBoolean("once", false)

    /** Whether the mirrored value is also reported to Yifan. */
    fun priority(): Boolean = json.optBoolean("priority", true)

    /** Whether a new remote value may replace a saved one; null when the rule doesn't say. */
    fun canChange(): Boolean? = if (json.has("canChange")) json.optBoolean("canChange") else null

    companion object {
        @JvmStatic
        fun parse(json: JSONObject) = JsonParamParser(json)
    }
}
