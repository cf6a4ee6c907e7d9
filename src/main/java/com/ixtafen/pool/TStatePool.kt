/*
 * Keeps a concurrent map of StateEntry objects keyed by any value. Each entry is created on first
 * request, with a handler from the registered factories or, failing that, from createHandle. Reads
 * load and update the entry, while writes go straight to its handler without loading.
 */
package com.ixtafen.pool

import com.ixtafen.pool.handler.ValueHandler
import support.HandlerFactories
import java.util.concurrent.ConcurrentHashMap

open class TStatePool {
    private val entries = ConcurrentHashMap<Any, StateEntry>()
    private var factories: HandlerFactories? = null

    fun setHandle(key: Any, valueHandle: ValueHandler) {
        getEntry(key).setHandle(valueHandle)
    }

    fun getValue(key: Any): Any? {
        return getEntry(key, true).value
    }

    protected fun obtainEntry(key: Any, value: Any?, load: Boolean): StateEntry {
        var entry = entries[key]
        if (entry == null) {
            val handle = factories?.find(key) ?: createHandle(key)
            entry = StateEntry(key, handle)
            if (value != null) {
                // Seeded defaults use weight 100 and do not invalidate the handler.
                entry.putValue(value, 100, false)
            }
            // If another thread stored an entry first, that one wins, and this new entry is
            // dropped along with any seeded value.
            entry = entries.putIfAbsent(key, entry) ?: entry
        }
        if (load) {
            entry.load()
            entry.update(false)
        }
        return entry
    }

    fun getEntry(key: Any, load: Boolean = false): StateEntry = obtainEntry(key, null, load)

    protected fun getEntryWithValue(key: Any, value: Any?): StateEntry = obtainEntry(key, value, true)

    protected open fun createHandle(key: Any): ValueHandler = ValueHandler()

    fun addFactory(creator: (String) -> ValueHandler?) {
        with(factories ?: HandlerFactories().also {
            factories = it
        }) {
            add(creator)
        }
    }

    fun setValue(key: Any, value: Any?) {
        getEntry(key, false).setValue(value)
    }
}
