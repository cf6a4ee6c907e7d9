package com.ixtafen.status.imp

import android.content.SharedPreferences
import com.ixtafen.pool.expand.SpfHelper

/**
 * Status values kept in the SharedPreferences file [name], opened on first use (once the app is
 * known to GlobalPool); before that, reads give null and writes are dropped.
 */
class LateInitPersistPool(private val name: String) : StatusPool() {
    private val preferences: SharedPreferences? get() = SpfHelper.getSpf(name)

    override fun getValue(key: String): Any? = preferences?.all?.get(key)

    override fun <T> setValue(key: String, value: T) {
        preferences?.edit()?.apply {
            when (value) {
                is Boolean -> putBoolean(key, value)
                is Int -> putInt(key, value)
                is Long -> putLong(key, value)
                is Float -> putFloat(key, value)
                null -> remove(key)
                else -> putString(key, value.toString())
            }
        }?.apply()
    }

    override fun remove(key: String) {
        preferences?.edit()?.remove(key)?.apply()
    }

    override fun clear() {
        preferences?.edit()?.clear()?.apply()
    }
}
