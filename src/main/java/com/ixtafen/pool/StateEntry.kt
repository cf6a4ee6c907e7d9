/*
 * Holds one pooled value behind a swappable ValueHandler, and every read, write, load and
 * invalidation is delegated to that handler. A bitmask of flags records whether the handler was
 * replaced and guards the active state. Observers get the value when a forced update goes through.
 */
package com.ixtafen.pool

import com.ixtafen.pool.handler.ValueHandler
import support.ObserverList
import support.ValueSource
import observer.StateObserver

class StateEntry(
    val key: Any?,
    proxyHandler: ValueHandler
) {

    companion object {

        const val FLAG_HANDLE_MODIFY           = 0x00000001
        const val FLAG_ACTIVE_LOCK            = 0x00000004
        const val FLAG_NO_ACTIVE               = 0x00000008
    }

    private var handle = proxyHandler

    var observers: ObserverList? = null
        private set

    private var flags = 0

    var type = 0

    var priority = 0

    /**
     * FLAG_NO_ACTIVE blocks turning the entry on and FLAG_ACTIVE_LOCK blocks turning it off; a
     * blocked assignment is silently ignored.
     */
    var isActive = true
        set(active) {
            if (active) {
                if (hasFlag(FLAG_NO_ACTIVE)) return
            } else if (hasFlag(FLAG_ACTIVE_LOCK)) return
            field = active
        }

    init {
        handle.setStateValue(this)
    }

    fun addFlag(flag: Int) {
        flags = flags or flag
    }

    fun getBoolean(): Boolean? = handle.asBoolean()

    fun getFloat(): Float? = handle.asFloat()

    fun getInt(): Int? = handle.asInt()

    fun getLong(): Long? = handle.asLong()

    val string: String? get() = handle.asString()

    fun setHandle(proxy: ValueHandler) {
        // The new handler takes over the old one's state first, and the flag set below stops
        // SpfHelper from later swapping in its own handler.
        proxy.copy(handle)
        handle = proxy
        handle.setStateValue(this)
        addFlag(FLAG_HANDLE_MODIFY)
    }

    fun getSource(): ValueSource? = null

    val value: Any? get() = handle.value

    fun hasFlag(flag: Int) = flags and flag == flag

    fun update(force: Boolean = false) {
        // invalidateValue always runs; observers are notified only when force is true, the handler
        // reports false and the value is non-null.
        if (!handle.invalidateValue() && force) {
            handle.onValueInvalidated()
            value?.let {
                observers?.dispatch(this, it)
            }
        }
    }

    fun load() {
        handle.loadValue()
    }

    fun lacksFlag(flag: Int) = flag and flags == 0

    fun addObserver(observer: StateObserver) {
        val list = observers ?: ObserverList().also { observers = it }
        list.add(observer)
    }

    fun setValue(value: Any?) {
        handle.setValue(value, 400)
        handle.invalidateValue()
    }

    fun putValue(value: Any?, weight: Int, update: Boolean) {
        handle.setValue(value, weight)
        if (update) handle.invalidateValue()
    }

}
