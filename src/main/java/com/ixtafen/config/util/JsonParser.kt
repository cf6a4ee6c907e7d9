/*
 * Evaluates a JSON configuration of named conditions against values read through a lookup
 * function, in the style of query filters. parse walks the top-level keys: an entry holding a
 * "$random" array seeds a persisted random value once, and every other object is evaluated by
 * isMatch, with its Boolean result stored in the session pool. isMatch treats an object's keys as
 * an AND of conditions. $or, $and, $nor and $not recurse through the filter methods, and other
 * keys become field comparisons dispatched in comparisonOperators. Keys read during evaluation are
 * collected so that parse can record them in an AssociatedParam and register the listener.
 */
package com.ixtafen.config.util

import compare.ComparableString
import com.ixtafen.status.imp.StatusPool
import ids.ParamIds
import kotlin.random.Random
import listener.ParamListener
import model.AssociatedParam
import org.json.JSONArray
import org.json.JSONObject
import registry.ListenerRegistry

object JsonParser {
    fun parse(jObject: JSONObject,
              sessionPool: StatusPool,
              persistPool: StatusPool,
              associatedParamMap: HashMap<String, AssociatedParam>,
              listener: ParamListener,
              readMap: (String) -> Any
    ) {
        val iterator = jObject.keys()
        while (iterator.hasNext()) {
            val key = iterator.next()
            // Top-level values that are not objects are skipped and leave both pools untouched.
            val jsonObject = jObject.optJSONObject(key) ?: continue
            // A "$random" key that is not an array yields null here, so the object is evaluated as
            // a filter instead.
            val jsonArray = jsonObject.optJSONArray("\$random")
            if (jsonArray != null) {
                val oldValue = persistPool.getValue(key)
                // The value is generated only when the persist pool has none, so it survives
                // repeated parses.
                if (oldValue == null) createRandomValue(key, jsonArray, persistPool)
            } else {
                val referencedParams = HashSet<String>()
                // The wrapper records each key the filter reads. Evaluation short-circuits, so
                // keys after a deciding condition are not recorded: if "a" is checked first and
                // fails, "b" is never read and never collected.
                sessionPool[key] = isMatch(jsonObject) {
                    referencedParams.add(it)
                    readMap(it)
                }
                // Only keys whose filter read at least one value get an entry and a listener
                // registration.
                if (referencedParams.isNotEmpty()) {
                    val params = ParamIds.fromKeys(referencedParams)
                    val param = AssociatedParam(params, jsonObject)
                    associatedParamMap[key] = param
                    ListenerRegistry.get().register(listener)
                }
            }
        }
    }

    private fun createRandomValue(key: String,
                                  jsonArray: JSONArray,
                                  commonStatusPool: StatusPool) {
        if (jsonArray.length() < 2) return
        val min = jsonArray.opt(0) ?: return
        val max = jsonArray.opt(1) ?: return
        // Both bounds must be Int for the integer draw. nextInt excludes max, so [1, 5] yields 1
        // to 4, and it throws IllegalArgumentException when max is not above min. A Long or
        // decimal bound, as in [1, 2.5], takes the float branch.
        if (min is Int && max is Int) {
            // A fresh generator seeded with the current time is created on every call.
            val value = Random(System.currentTimeMillis()).nextInt(min, max)
            commonStatusPool[key] = value
        } else if (min is Number && max is Number) {
            // Scales a value in [0, 1) into [min, max). For example, min 1, max 3 and a draw of
            // 0.5 give 2.0. Non-numeric types store nothing.
            val value = Random(System.currentTimeMillis()).nextFloat() * (max.toFloat() - min.toFloat()) + min.toFloat()
            commonStatusPool[key] = value
        }
    }

    /**
     * The top-level object is an implicit AND, so an empty object matches.
     */
    fun isMatch(jObject: JSONObject,
                map: (String) -> Any?): Boolean = andFilter(jObject, map)

    private fun andFilter(jsonObject: JSONObject,
                          map: (String) -> Any?): Boolean {
        val iterator = jsonObject.keys()
        while (iterator.hasNext()) {
            val key = iterator.next().orEmpty()
            // $or, $and and $nor need an array and $not needs an object. An operand of another
            // type makes that key impose no condition.
            when (key) {
                "\$or" -> {
                    val jsonArray = jsonObject.optJSONArray(key)
                    if (jsonArray != null && !orFilter(jsonArray, map)) return false
                }
                "\$and" -> {
                    val jsonArray = jsonObject.optJSONArray(key)
                    if (jsonArray != null && !andFilter(jsonArray, map)) return false
                }
                "\$nor" -> {
                    val jsonArray = jsonObject.optJSONArray(key)
                    if (jsonArray != null && !norFilter(jsonArray, map)) return false
                }
                "\$not" -> {
                    val jsonObject2 = jsonObject.optJSONObject(key)
                    if (jsonObject2 != null && !notFilter(jsonObject2, map)) return false
                }
                else -> {
                    // Any other key names a field compared against the read value.
                    val jsonValue = jsonObject.opt(key) ?: continue
                    if (!comparisonOperators(key, jsonValue, map)) return false
                }
            }
        }
        return true
    }

    private fun orFilter(jsonArray: JSONArray,
                         map: (String) -> Any?): Boolean {
        // Returns true on the first matching entry, and an empty array matches nothing. Entries
        // are expected to be objects, because optJSONObject returns null for any other entry.
        for (i in 0 until jsonArray.length()) {
            val subObject = jsonArray.optJSONObject(i)
            if (andFilter(subObject, map)) return true
        }
        return false
    }

    private fun andFilter(jsonArray: JSONArray,
                          map: (String) -> Any?): Boolean {
        // All entries must match, so an empty array matches.
        for (i in 0 until jsonArray.length()) {
            val subObject = jsonArray.optJSONObject(i)
            if (!andFilter(subObject, map)) return false
        }
        return true
    }

    private fun norFilter(jsonArray: JSONArray,
                          map: (String) -> Any?): Boolean {
        // Fails as soon as any entry matches, so an empty array passes.
        for (i in 0 until jsonArray.length()) {
            val subObject = jsonArray.optJSONObject(i)
            if (andFilter(subObject, map)) return false
        }
        return true
    }

    private fun notFilter(jsonObject: JSONObject,
                          map: (String) -> Any?): Boolean = !andFilter(jsonObject, map)

    private fun comparisonOperators(key: String,
                                    jsonValue: Any,
                                    map: (String) -> Any?): Boolean {
        // The field is read before the operator is inspected, so even an unknown operator records
        // the key.
        val mValue = map(key)
        // Only a single-key object is read as an operator. An unknown operator or a multi-key
        // object falls through to plain equality against the whole object.
        if (jsonValue is JSONObject && jsonValue.length() == 1) {
            val iterator = jsonValue.keys()
            if (iterator.hasNext()) {
                val operatorKey = iterator.next().orEmpty()
                val operatorValue = jsonValue.opt(operatorKey)
                if (operatorValue != null) {
                    // $eq, $ne and plain equality use equals, so the boxed types must agree: a
                    // configured 5 (Integer) does not equal a read 5L or 5.0. The $null check
                    // parses as (operatorValue == true) == (mValue == null): {"$null": true}
                    // matches a null read, {"$null": false} matches a non-null one, and any
                    // operand other than true behaves like false.
                    when (operatorKey) {
                        "\$gt" -> return comparisonOperator(operatorValue, mValue, NumberGreaterThan, ValueGreaterThan)
                        "\$gte" -> return comparisonOperator(operatorValue, mValue, NumberGreaterOrEqualOp, ValueGreaterOrEqualOp)
                        "\$lt" -> return comparisonOperator(operatorValue, mValue, NumberLessThan, ValueLessThan)
                        "\$lte" -> return comparisonOperator(operatorValue, mValue, NumberLessOrEqualOp, ValueLessOrEqualOp)
                        "\$eq" -> return operatorValue == mValue
                        "\$ne" -> return operatorValue != mValue
                        "\$in" -> return inFilter(operatorValue, mValue)
                        "\$notIn" -> return notInFilter(operatorValue, mValue)
                        "\$between" -> return betweenFilter(operatorValue, mValue)
                        "\$null" -> return operatorValue == true == (mValue == null)
                        "\$notNull" -> return operatorValue == true == (mValue != null)
                        "\$startsWith" -> return stringCompare(operatorValue, mValue, StartsWithString)
                        "\$endsWith" -> return stringCompare(operatorValue, mValue, EndsWithString)
                        "\$contains" -> return stringCompare(operatorValue, mValue, ContainsString)
                        "\$notContains" -> return stringCompare(operatorValue, mValue, NotContainsString)
                        "\$regex" -> {
                            // Matches anywhere in the text, so "b" matches "abc". The pattern is
                            // compiled on each evaluation, and an invalid one throws
                            // PatternSyntaxException.
                            return if (mValue == null) false
                            else Regex(operatorValue.toString()).containsMatchIn(mValue.toString())
                        }
                        "\$not" -> return !comparisonOperators(key, operatorValue, map)
                        else -> {}
                    }
                }
            }
        }
        // An array without an operator is shorthand for $in.
        if (jsonValue is JSONArray) return inFilter(jsonValue, mValue)
        return jsonValue == mValue
    }

    private fun inFilter(jsonArray: Any?,
                         mValue: Any?): Boolean {
        // A non-array operand fails, and a null read is never in the list.
        if (jsonArray !is JSONArray) return false
        if (mValue == null) return false
        for (i in 0 until jsonArray.length()) {
            if (jsonArray.opt(i) == mValue) {
                return true
            }
        }
        return false
    }

    private fun notInFilter(jsonArray: Any?,
                            mValue: Any?): Boolean {
        // A null read counts as not in the list, but a non-array operand still fails.
        if (jsonArray !is JSONArray) return false
        if (mValue == null) return true
        for (i in 0 until jsonArray.length()) {
            if (jsonArray.opt(i) == mValue) {
                return false
            }
        }
        return true
    }

    private fun betweenFilter(jsonArray: Any?,
                              mValue: Any?): Boolean {
        // Both ends are inclusive, so [1, 10] accepts 1 and 10. Entries past the second are
        // ignored.
        if (jsonArray !is JSONArray || jsonArray.length() < 2) return false
        if (mValue == null) return false
        val min = jsonArray.opt(0) ?: return false
        val max = jsonArray.opt(1) ?: return false
        return comparisonOperator(min, mValue, NumberGreaterOrEqual, ValueGreaterOrEqual)
                && comparisonOperator(max, mValue, NumberLessOrEqual, ValueLessOrEqual)
    }

    // The read value is the left-hand side, the configured value the right-hand side.
    private fun comparisonOperator(configuredValue: Any,
                                   readValue: Any?,
                                   numberComparison: (Double, Double) -> Boolean,
                                   stringComparison: (ComparableString, String) -> Boolean
    ): Boolean {
        // A null read fails every ordering. Numbers compare as doubles only when both sides are
        // numeric: a read 5 with $gt 4.5 gives 5.0 > 4.5, which is true, while a read string "5"
        // takes the ComparableString path.
        if (readValue == null) return false
        return if (readValue is Number && configuredValue is Number) {
            val lhs = readValue.toDouble()
            val rhs = configuredValue.toDouble()
            numberComparison(lhs, rhs)
        } else {
            val lhs = ComparableString(readValue.toString())
            val rhs = configuredValue.toString()
            stringComparison(lhs, rhs)
        }
    }

    // The configured value is the left-hand side, the read value the right-hand side.
    private fun stringCompare(left: Any,
                              right: Any?,
                              stringComparison: (String, String) -> Boolean
    ): Boolean {
        // A null read fails, so $notContains does not match a missing value. Non-string values are
        // compared through toString, so a read 123 with $startsWith "12" matches.
        if (right == null) return false
        val lhs = left.toString()
        val rhs = right.toString()
        return stringComparison(lhs, rhs)
    }
}
