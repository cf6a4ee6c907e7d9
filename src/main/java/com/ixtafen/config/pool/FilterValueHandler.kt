/*
 * Evaluates a filter condition, read from the config SDK under the handler's key, to a boolean
 * state value. loadValue accepts either a literal true/false/1/0 or a JSON object, which
 * logicalCond walks through $and, $or, $not, $nor and $null. Any other key in that object names a
 * pool entry and is handed to parseJson. parseJson looks the value up in GlobalPool, falls back to
 * shared preferences, subscribes the shared observer to the entry and compares the value with
 * compareValue's operator set. When an observed entry changes, the observer marks the state active
 * so that the next loadValue evaluates the condition again instead of skipping it.
 */
package com.ixtafen.config.pool

import com.ixtafen.config.EwConfigSDK
import com.ixtafen.pool.GlobalPool
import com.ixtafen.pool.StateEntry
import com.ixtafen.pool.expand.SpfHelper
import com.ixtafen.pool.handler.ValueHandler
import observer.StateObserver
import app.log.DebugLogger
import org.json.JSONArray
import org.json.JSONObject

internal class FilterValueHandler(key: String) : ValueHandler() {
    /**
     * Removes every occurrence of the "$ft_" marker, not only a leading one, so "$ft_vip" becomes
     * "vip". The config SDK is queried with this stripped name.
     */
    private val filterKey = key.replace("\$ft_", "")
    /**
     * One instance is shared by every entry that parseJson subscribes to. A change in any of them
     * logs the entry key and sets isActive, which lets loadValue pass its guard and compute the
     * match again.
     */
    private val observer = StateObserver { target, value, extra ->
        DebugLogger.instanceIfReady()?.info(target.key as String, "ValueChanged", value)
        stateValue.isActive = true
    }

    /**
     * Applies one operator to a resolved value. Returns null when the operator is unknown or the
     * target has the wrong shape, so callers can tell "not applicable" apart from false. Negated
     * operators reuse their positive form and pass null through unchanged.
     */
    private fun compareValue(opt: String, value: Any?, target: Any?): Boolean? {
        when (opt) {
            "\$between" -> {
                // Needs a two-element array [min, max], and both bounds are exclusive: with [1, 5]
                // the value 3 gives true and the value 5 gives false.
                if (target !is JSONArray) return null
                if (target.length() != 2) return null
                val min = target.opt(0) ?: return null
                val max = target.opt(1) ?: return null
                return compareValues(value, min) > 0 && compareValues(value, max) < 0
            }

            "\$bitsAll" -> return when(value) {
                is Int -> {
                    // True only when every bit set in the target is also set in the value: a value
                    // of 0b1110 against 0b0110 gives true, and against 0b0001 gives false.
                    val v2 = target.asInteger() ?: return null
                    (value and v2) == v2
                }

                is Long -> {
                    val v2 = target.asLong() ?: return null
                    (value and v2) == v2
                }

                else -> null
            }

            "\$bitsAny" -> return when(value) {
                is Int -> {
                    // True when at least one target bit is set in the value, so a target of 0
                    // always gives false.
                    val v2 = target.asInteger() ?: return null
                    (value and v2) != 0
                }

                is Long -> {
                    val v2 = target.asLong() ?: return null
                    (value and v2) != 0L
                }

                else -> null
            }
            "\$bitsNotAll", "\$bitsAnyNot" -> return !(compareValue("\$bitsAll", value, target) ?: return null)
            "\$bitsAllNot", "\$bitsNotAny", "\$bitsNone" -> return !(compareValue("\$bitsAny", value, target) ?: return null)

            "\$eq" -> return valuesEqual(value, target)
            "\$gt" -> return compareValues(value, target) > 0
            "\$gte" -> return compareValues(value, target) >= 0
            "\$lt" -> return compareValues(value, target) < 0
            "\$lte" -> return compareValues(value, target) <= 0
            "\$ne" -> return !valuesEqual(value, target)
            "\$in" -> {
                // Null list entries are skipped. An empty list gives false for $in and true for
                // $nin.
                if (target !is JSONArray) return null
                for (i in 0 until target.length()) {
                    val input = target.opt(i) ?: continue
                    if (valuesEqual(value, input)) return true
                }
                return false
            }
            "\$nin", "\$notIn" -> {
                if (target !is JSONArray) return null
                for (i in 0 until target.length()) {
                    val input = target.opt(i) ?: continue
                    if (valuesEqual(value, input)) return false
                }
                return true
            }
            "\$and" -> {
                // Each key of an object is an operator applied to the same value. Each element of
                // an array is itself an operator object, and the elements are ANDed in turn.
                when (target) {
                    is JSONObject -> {
                        var res: Boolean? = null
                        for (key in target.keys()) {
                            val obj = target.get(key) ?: continue
                            // A null sub-result is skipped and leaves the previous result in
                            // place. With value 3, {"$gt": 1, "$foo": 2} gives true, and an object
                            // holding only unknown operators gives null.
                            res = compareValue(key, value, obj) ?: continue
                            if (res == false) break
                        }
                        return res
                    }
                    is JSONArray -> {
                        var res: Boolean? = null
                        for (i in 0 until target.length()) {
                            val obj = target.get(i) ?: continue
                            res = compareValue("\$and", value, obj) ?: continue
                            if (res == false) break
                        }
                        return res
                    }
                    else -> return null
                }
            }
            "\$or" -> {
                // Same walk as $and, but it stops on the first true. Array elements are still
                // evaluated as $and groups, so [{"$gt":5},{"$lt":0}] means "greater than 5 or
                // below 0".
                when (target) {
                    is JSONObject -> {
                        var res: Boolean? = null
                        for (key in target.keys()) {
                            val obj = target.get(key) ?: continue
                            res = compareValue(key, value, obj) ?: continue
                            if (res) break
                        }
                        return res
                    }
                    is JSONArray -> {
                        var res: Boolean? = null
                        for (i in 0 until target.length()) {
                            val obj = target.get(i) ?: continue
                            res = compareValue("\$and", value, obj) ?: continue
                            if (res) break
                        }
                        return res
                    }
                    else -> return null
                }
            }
            "\$has" -> {
                // Tests a single bit index, so a target of 3 checks the mask 8. An index past the
                // width of the value's type gives null instead of a shifted result.
                val bit = target.asInteger() ?: return null
                return when(value) {
                    is Int -> if (bit < 32) (value and (1 shl bit)) != 0 else null
                    is Long -> if (bit < 64) (value and (1L shl bit)) != 0L else null
                    else -> null
                }
            }
            "\$all" -> {
                if (target is JSONArray) {
                    // With an array of bit indexes, the value is read as a Long. Indexes that are
                    // negative or not integers become -1 through optInt and are ignored, so an
                    // array with no valid index yields null.
                    val flag = value.asLong() ?: return null
                    var res: Boolean? = null
                    for (i in 0 until target.length()) {
                        val input = target.optInt(i, -1)
                        if (input >= 0) {
                            res = (flag and (1L shl input)) != 0L
                            if (!res) break
                        }
                    }
                    return res
                } else {
                    return compareValue("\$has", value, target)
                }
            }
            "\$any" -> {
                if (target is JSONArray) {
                    val flag = value.asLong() ?: return null
                    var res: Boolean? = null
                    for (i in 0 until target.length()) {
                        val input = target.optInt(i, -1)
                        if (input >= 0) {
                            res = (flag and (1L shl input)) != 0L
                            if (res) break
                        }
                    }
                    return res
                } else {
                    return compareValue("\$has", value, target)
                }
            }
            "\$none" -> return !(compareValue("\$has", value, target) ?: return null)
            "\$nor" -> return when (compareValue("\$or", value, target)) {
                // $nor and $not keep an inconclusive null as null instead of turning it into true.
                true -> false
                false -> true
                null -> null
            }
            "\$not" -> return when (compareValue("\$and", value, target)) {
                true -> false
                false -> true
                null -> null
            }
            "\$allNot", "\$notAny" -> return !(compareValue("\$any", value, target) ?: return null)
            "\$anyNot", "\$notAll" -> return !(compareValue("\$all", value, target) ?: return null)
            "\$reg" -> return target.toString().toRegex().matches(value.toString())
        }
        // Reached for any operator that is not listed above.
        return null
    }

    /**
     * Walks the condition tree and always yields a definite boolean. Keys naming the logical
     * operators recurse, and any other key is a pool entry name passed to parseJson together with
     * its sub-condition. $null evaluates its contents as $and with nullable set, so a condition on
     * an entry that has no value passes instead of failing.
     */
    private fun logicalCond(target: Any?, observer: StateObserver, nullable: Boolean, opt: String): Boolean {
        when (opt) {
            "\$and" -> {
                // An empty object gives false. An array whose elements are all null also gives
                // false, because res becomes true only after an element passes.
                var res = false
                when (target) {
                    is JSONObject -> {
                        for (key in target.keys()) {
                            val obj = target.get(key) ?: continue
                            res = logicalCond(obj, observer, nullable, key)
                            if (!res) return false
                        }
                        return res
                    }
                    is JSONArray -> {
                        for (i in 0 until target.length()) {
                            val obj = target.get(i) ?: continue
                            val value = logicalCond(obj, observer, nullable, "\$and")
                            if (!value) return false
                            res = true
                        }
                        return res
                    }
                    else -> return false
                }
            }
            "\$or" -> {
                when (target) {
                    is JSONObject -> {
                        for (key in target.keys()) {
                            val obj = target.get(key) ?: continue
                            val value = logicalCond(obj, observer, nullable, key)
                            if (value) return true
                        }
                        return false
                    }
                    is JSONArray -> {
                        for (i in 0 until target.length()) {
                            val obj = target.get(i) ?: continue
                            // An empty or all-null array or object yields false.
                            val value = logicalCond(obj, observer, nullable, "\$and")
                            if (value) return true
                        }
                        return false
                    }
                    else -> return false
                }
            }
            "\$not" -> return !logicalCond(target, observer, nullable, "\$and")
            "\$nor" -> return !logicalCond(target, observer, nullable, "\$or")
            "\$null" -> return logicalCond(target, observer, true, "\$and")
            else -> return parseJson(opt, target, observer, nullable)
        }
    }

    /**
     * Resolves the named value, registers for its changes and matches it against target.
     */
    private fun parseJson(key: String, target: Any?, observer: StateObserver, nullable: Boolean): Boolean {
        if (key == "\$log_event") return target is JSONObject && parseSql(target) == true
        val entry = GlobalPool.getEntry(key, true)
        // Observers are added only while the state lacks FLAG_ACTIVE_LOCK and the entry lacks
        // FLAG_NO_ACTIVE. Once an entry with FLAG_ACTIVE_LOCK is seen, the state gets it too and no
        // further observers are added.
        if (stateValue.lacksFlag(StateEntry.FLAG_ACTIVE_LOCK) && entry.lacksFlag(StateEntry.FLAG_NO_ACTIVE)) {
            if (entry.hasFlag(StateEntry.FLAG_ACTIVE_LOCK)) {
                stateValue.addFlag(StateEntry.FLAG_ACTIVE_LOCK)
            } else {
                entry.addObserver(observer)
            }
        }
        var value = entry.value
        if (value == null) {
            // With no value in the pool, the default shared preferences are tried by the full key.
            // A key of the form "file-name" is then split once, so "cfg-level" reads "level" from
            // the preferences named "cfg". Keys with more than one '-' or with an empty side skip
            // this second lookup.
            value = SpfHelper.getSpf()?.all?.get(key)
            if (value == null && key.contains('-')) {
                val array = key.split('-')
                if (array.size == 2 && array[0].isNotEmpty() && array[1].isNotEmpty()) {
                    value = SpfHelper.getSpf(array[0])?.all?.get(array[1])
                }
            }
        }
        DebugLogger.instanceIfReady()?.info("开始匹配[${key}:${value}]->[${target}]")
        // A missing value matches only when nullable is set, which happens inside a $null block.
        if (value == null) return nullable

        // An object target is read as operators ANDed against the value, and an inconclusive null
        // counts as no match. Any other target, such as a plain number or string, is tested for
        // equality.
        if (target is JSONObject) {
            val res = compareValue("\$and", value, target) ?: false
            DebugLogger.instanceIfReady()?.info("${if (res) "" else "不"}满足匹配规则[${key}:${value}]->[${target}]")
            return res
        }
        val res = valuesEqual(value, target)
        DebugLogger.instanceIfReady()?.info("${if (res) "" else "不"}满足匹配规则[${key}:${value}]->[${target}]")
        return res
    }

    private fun parseSql(target: JSONObject): Boolean? {
        @Suppress("UNUSED_VARIABLE", "IfThenToElvis")
        val count = target.opt("\$count") ?: return null
        @Suppress("UNUSED_VARIABLE")
        val name = target.opt("\$eventName") ?: return null
        @Suppress("LocalVariableName")
        val _params = target.opt("\$eventParams")
        val params = mutableListOf<Pair<CharSequence, CharSequence>>()
        if (_params is JSONObject) {
            val paramsName = _params.optString("name")
            val paramsValue = _params.optString("value")
            if (paramsName.isNotEmpty() && paramsValue.isNotEmpty()) {
                params.add(paramsName to paramsValue)
            }
        } else if (_params is JSONArray) {
            for (i in 0 until _params.length()) {
                val param = _params.optJSONObject(i) ?: continue
                val paramsName = param.optString("name")
                val paramsValue = param.optString("value")
                if (paramsName.isNotEmpty() && paramsValue.isNotEmpty()) {
                    params.add(paramsName to paramsValue)
                }
            }
        }
        return null
    }

    /**
     * Computes the result only on the first call or after the observer has marked the state
     * active. Flag 2 is added once a result is stored, so later calls with no observed change do
     * nothing.
     */
    override fun loadValue() {
        if (stateValue.lacksFlag(2) || stateValue.isActive) {
            val value = EwConfigSDK.getStringValue(filterKey).trim()
            // Blank config leaves the state untouched and flag 2 unset, so the next call tries
            // again.
            if (value.isEmpty()) {
                DebugLogger.instanceIfReady()?.info("条件解析失败[${filterKey}]=>[${value}]")
                return
            }
            var isMatch: Boolean
            // Literal switches bypass JSON parsing, and the words are compared without regard to
            // case: "TRUE" or "1" matches, while "False" or "0" does not.
            if (value.equals("true", true) || value == "1") {
                isMatch = true
            } else if (value.equals("false", true) || value == "0") {
                isMatch = false
            } else {
                // Text that is not a JSON object returns early, again without storing a value or
                // setting flag 2.
                val jsonObject = try {
                    JSONObject(value)
                } catch (e: Exception) {
                    DebugLogger.instanceIfReady()?.info("条件解析错误[${filterKey}]=>[${value}]")
                    return
                }
                // The root object is evaluated as an implicit $and in which missing values fail.
                // This pass also registers the observer on each entry the condition refers to.
                isMatch = logicalCond(jsonObject, observer, false, "\$and")
            }
            DebugLogger.instanceIfReady()?.info("${if (isMatch) "" else "不"}满足条件[${filterKey}]=>${value}")
            setValue(isMatch, 400)
            stateValue.addFlag(2)
        }
    }
}
