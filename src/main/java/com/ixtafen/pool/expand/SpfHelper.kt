/*
 * Exposes SharedPreferences-backed values through GlobalPool entries, one per key and file. Each
 * lookup maps the key to a pool key and installs an SpfValueHandler unless a handler was already
 * set. It then loads the entry and seeds any default at weight 100. Reads then update the entry,
 * while writes skip that update and call StateEntry.setValue.
 */
package com.ixtafen.pool.expand

import android.content.Context
import android.content.SharedPreferences
import com.ixtafen.pool.GlobalPool
import com.ixtafen.pool.StateEntry
import com.ixtafen.pool.handler.SpfValueHandler
import kotlin.jvm.JvmStatic

object SpfHelper {
    var defaultSpfName = "sp_ixtafen"
        private set

    @JvmStatic
    fun bindSpfValue(key: String, spfValue: SpfValueHandler, spfName: String = defaultSpfName) {
        val key = getKey(key, spfName)
        GlobalPool.setHandle(key, spfValue)
    }

    @JvmStatic
    fun get(key: String, default: Any, spfName: String = defaultSpfName): Any =
        getValue(key, default, spfName).value ?: default

    @JvmStatic
    fun get(key: String, spfName: String = defaultSpfName): Any? =
        getValue(key, spfName = spfName).value

    @JvmStatic
    fun get(key: String): Any? = get(key, defaultSpfName)

    @JvmStatic
    fun getBoolean(key: String, defaultValue: Boolean = false, spfName: String = defaultSpfName): Boolean =
        getValue(key, defaultValue, spfName).getBoolean() ?: defaultValue

    @JvmStatic
    fun getFloat(key: String, defaultValue: Float = 0F, spfName: String = defaultSpfName): Float =
        getValue(key, defaultValue, spfName).getFloat() ?: defaultValue

    @JvmStatic
    fun getInt(key: String, defaultValue: Int = 0, spfName: String = defaultSpfName): Int =
        getValue(key, defaultValue, spfName).getInt() ?: defaultValue

    /**
     * Keys in the default file stay bare and others get the file name as a prefix, so key count in
     * file prefs becomes prefs-count.
     */
    private fun getKey(key: String, spfName: String): String =
        if (spfName != defaultSpfName) "$spfName-$key" else key

    @JvmStatic
    fun getLong(key: String, defaultValue: Long = 0L, spfName: String = defaultSpfName): Long =
        getValue(key, defaultValue, spfName).getLong() ?: defaultValue

    @JvmStatic
    fun getSpf(spfName: String = defaultSpfName): SharedPreferences? {
        // The SharedPreferences object is cached in GlobalPool under the file name itself; without
        // an application this returns null and caches nothing.
        return GlobalPool.getValue(spfName) as? SharedPreferences ?:
        run {
            GlobalPool.getApplication()?.getSharedPreferences(spfName, Context.MODE_PRIVATE)?.also {
                GlobalPool.setValue(spfName, it)
            }
        }
    }

    @JvmStatic
    fun getString(key: String, spfName: String = defaultSpfName): String? =
        getValue(key, spfName = spfName).string

    @JvmStatic
    fun getString(key: String, default: String, spfName: String = defaultSpfName): String =
        getValue(key, default, spfName).string ?: default

    @JvmStatic
    fun getValue(key: String, defaultValue: Any? = null, spfName: String = defaultSpfName): StateEntry =
        getValue(key, defaultValue, spfName, true)

    @JvmStatic
    fun set(key: String, value: Any) {
        getValue(key, null, defaultSpfName, false).setValue(value)
    }

    @JvmStatic
    fun set(key: String, value: Any, spfName: String) {
        getValue(key, null, spfName, false).setValue(value)
    }

    /**
     * Only later lookups see the new name; an entry that already has its handler keeps the file
     * name it was built with, since that handler is never replaced here.
     */
    fun setDefaultName(defaultSpfName: String) {
        this.defaultSpfName = defaultSpfName
    }

    private fun getValue(key: String, defaultValue: Any?, spfName: String, invalidate: Boolean): StateEntry {
        val poolKey = getKey(key, spfName)
        return GlobalPool.getEntry(poolKey).also { entry ->
            if (entry.lacksFlag(StateEntry.FLAG_HANDLE_MODIFY)) {
                entry.setHandle(SpfValueHandler(key, spfName, null))
            }
            entry.load()
            // The default is put after the load on every call, at weight 100 and without
            // invalidating.
            if (defaultValue != null) entry.putValue(defaultValue, 100, false)
            if (invalidate) entry.update(false)
        }
    }
}
