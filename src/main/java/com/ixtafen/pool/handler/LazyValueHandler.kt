/*
 * Wraps a loader that runs against the pool's Application on the first read of value; later reads
 * return the stored result without calling the loader again.
 */
package com.ixtafen.pool.handler

import android.app.Application
import com.ixtafen.pool.GlobalPool
import com.ixtafen.pool.StateEntry

/**
 * Load and cache the value when it is used for the first time
 */
internal class LazyValueHandler private constructor(private val loadFunction: ((Application) -> Any?)?, private var cachedValue: Any?) : ValueHandler() {
    constructor(loadValue: (Application) -> Any?) : this(loadValue, null)

    /**
     * Tracks the load separately from cachedValue because the loader may return null as a real
     * result.
     */
    private var loaded = false

    override val value: Any?
        get() {
            if (!loaded) {
                cachedValue = GlobalPool.getApplication()?.let { loadFunction?.invoke(it) }
                loaded = true
            }
            return cachedValue
        }

    override fun setStateValue(stateValue: StateEntry) {
        super.setStateValue(stateValue)
        stateValue.addFlag(StateEntry.FLAG_NO_ACTIVE)
    }
}
