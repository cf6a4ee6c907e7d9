/*
 * Caches a single preference value of a primitive, String or JSON type. The first get reads the
 * store, or writes the initial value when the key is absent. A set writes through to the store and
 * updates the cache. The loaded flag is shared by both paths, so after the first load or write,
 * gets are answered from the cache alone.
 */
package app.prefs

import android.content.Context
import utils.PrefsProvider
import org.json.JSONArray
import org.json.JSONObject

class PrefValue(private val context: Context,
    private val prefKey: String,
    defaultValue: Any?,
    private val defaultProvider: (() -> Any?)? = null
) {
    private var loaded = false
    private var cachedValue: Any? = defaultValue

    var value: Any?
        get() {
            val loadedValue = loadValue(cachedValue)
            if (loadedValue != cachedValue) cachedValue = loadedValue
            return cachedValue
        }
        set(newValue) {
            // Before the first load, an equal value is still written, because the store may hold
            // something different from the cached default.
            if (newValue == cachedValue && loaded) {
                return
            }
            loaded = true

            val sp = PrefsProvider.getStore(context)
            with(sp.edit()) {
                // A null value, or a type not listed here, writes nothing, yet it still becomes
                // the cached value.
                when (newValue) {
                    is Int -> putInt(prefKey, newValue)
                    is Boolean -> putBoolean(prefKey, newValue)
                    is Float -> putFloat(prefKey, newValue)
                    is Long -> putLong(prefKey, newValue)
                    is String -> putString(prefKey, newValue)
                    is JSONObject -> putString(prefKey, newValue.toString())
                    is JSONArray -> putString(prefKey, newValue.toString())
                }
                apply()
            }
            cachedValue = newValue
        }

    // Reads the stored value once; if nothing is stored yet, the initial value is persisted instead.
    private fun loadValue(defaultValue: Any?): Any? {
        // Once loaded, the cached value passed in is returned unchanged, so later changes made
        // directly to the store are not seen.
        if (loaded) {
            return defaultValue
        }
        val sp = PrefsProvider.getStore(context)
        if (sp.contains(prefKey)) {
            // The getter is chosen by the runtime type of the current cached value. A Long default
            // of 0L, for example, reads with getLong, and JSON types are parsed from the stored
            // string.
            val storedValue = when (defaultValue) {
                is Int -> sp.getInt(prefKey, 0)
                is Boolean -> sp.getBoolean(prefKey, true)
                is Float -> sp.getFloat(prefKey, 0f)
                is Long -> sp.getLong(prefKey, 0L)
                is String -> sp.getString(prefKey, "")
                is JSONObject -> JSONObject(sp.getString(prefKey, "")!!)
                is JSONArray -> JSONArray(sp.getString(prefKey, "")!!)
                else -> defaultValue
            }
            loaded = true
            return storedValue
        } else {
            // A non-null defaultProvider result takes priority over defaultValue. Only Int,
            // Boolean, Float, Long and String initial values are persisted; a JSON initial value
            // is returned without being stored.
            val initValue = defaultProvider?.invoke() ?: defaultValue
            with(sp.edit()) {
                when (initValue) {
                    is Int -> putInt(prefKey, initValue)
                    is Boolean -> putBoolean(prefKey, initValue)
                    is Float -> putFloat(prefKey, initValue)
                    is Long -> putLong(prefKey, initValue)
                    is String -> putString(prefKey, initValue)
                }
                apply()
            }

            loaded = true
            return initValue
        }
    }
}
