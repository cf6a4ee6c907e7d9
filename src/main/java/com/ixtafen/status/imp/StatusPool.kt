/*
 * Base class for key-value status pools whose typed getters validate the key and cast safely, so a
 * value of another type reads as null. All typed setters route through one private set that writes
 * only on change and notifies StatusManager first.
 */
package com.ixtafen.status.imp

import manager.StatusManager
import util.KeyValidator

abstract class StatusPool {

    abstract fun getValue(key: String): Any?

    internal abstract fun <T> setValue(key: String, value: T)

    abstract fun remove(key: String)

    abstract fun clear()

    private inline fun <reified T> get(key: String): T? {
        KeyValidator.checkKey(key)
        return getValue(key) as? T
    }

    fun getString(key: String): String? {
        KeyValidator.checkKey(key)
        return getValue(key) as? String
    }

    fun getLong(key: String): Long? {
        KeyValidator.checkKey(key)
        return getValue(key) as? Long
    }

    fun getInt(key: String): Int? {
        KeyValidator.checkKey(key)
        return getValue(key) as? Int
    }

    fun getFloat(key: String): Float? {
        KeyValidator.checkKey(key)
        return getValue(key) as? Float
    }

    fun getBoolean(key: String): Boolean? {
        KeyValidator.checkKey(key)
        return getValue(key) as? Boolean
    }

    operator fun set(key: String, value: Boolean) {
        set(key, value){getBoolean(it)}
    }

    operator fun set(key: String, value: Int) {
        set(key, value){getInt(it)}
    }

    operator fun set(key: String, value: Float) {
        set(key, value){getFloat(it)}
    }

    fun set(key: String, value: Long) {
        set(key, value){getLong(it)}
    }

    fun set(key: String, value: String) {
        set(key, value){getString(it)}
    }

    /**
     * Compares against the typed getter, so with an Int 3 stored, setting 3 does nothing, while
     * setting the String 3 sees null and writes.
     */
    private fun <T> set(key: String, value: T, get: (String) -> T?) {
        val oldValue = get(key)
        if (value != oldValue) {
            // Listeners are told before the subclass write, so the old value is still stored
            // during notification.
            StatusManager.notifyStatusChanged(key, value as Any, oldValue, this)
            setValue(key, value)
        }
    }

}
