/*
 * Binds a pool value to one key of a SharedPreferences file. loadValue stages the stored entry, or
 * else the optional default, and every commit writes the new value back to that key.
 */
package com.ixtafen.pool.handler

import android.content.Context
import android.content.SharedPreferences
import com.ixtafen.pool.expand.SpfHelper

/**
 * load value with SharedPreferences; auto save value(float, int, long, boolean, String) when value invalid
 */
class SpfValueHandler(
    private val key: String,
    private val spfName: String,
    private val defaultValue: (() -> Any?)?
) :
    ValueHandler() {

    private val context: Context? = null

    private val preferences: SharedPreferences? get() {
        val name = spfName ?: SpfHelper.defaultSpfName
        return context?.getSharedPreferences(name, Context.MODE_PRIVATE) ?: SpfHelper.getSpf(name)
    }

    private fun readStoredValue(): Any? {
        return preferences
            ?.takeIf { it.contains(key) }
            ?.all
            ?.get(key)
    }

    override fun loadValue() {
        if (stateValue.hasFlag(2)) return
        // A stored entry is staged at priority 200. The default supplier runs only when the key is
        // absent and stages at 150, and a null default stages nothing.
        readStoredValue()
            ?.let { setValue(it, 200) }
            ?: defaultValue
                ?.invoke()
                ?.also { setValue(it, 150) }
        stateValue.addFlag(2)
    }

    override fun onValueInvalidated() {
        val newValue = _value
        preferences?.edit()?.apply {
            when (newValue) {
                // Null removes the key. Types other than the five listed are not written, though
                // apply still runs.
                null -> remove(key)
                is Int -> putInt(key, newValue)
                is Boolean -> putBoolean(key, newValue)
                is Float -> putFloat(key, newValue)
                is Long -> putLong(key, newValue)
                is String -> putString(key, newValue)
                else -> {}
            }
            apply()
        }
    }

    companion object
}
