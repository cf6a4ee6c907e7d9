package com.ixtafen.pool.handler

import android.app.Application
import com.ixtafen.pool.GlobalPool
import com.ixtafen.pool.StateEntry

/**
 * The class use for lazy obtaining value, and you will obtain new value when you call use each time.
 */
internal class FunctionValueHandler(private val getValue: (Application) -> Any?) : ValueHandler() {

    /**
     * getValue runs on every read and nothing is cached, so each use may return a different
     * result.
     */
    override val value: Any?
        get() = GlobalPool.getApplication()?.let(getValue)

    override fun setStateValue(stateValue: StateEntry) {
        super.setStateValue(stateValue)
        stateValue.addFlag(StateEntry.FLAG_ACTIVE_LOCK)
    }
}
