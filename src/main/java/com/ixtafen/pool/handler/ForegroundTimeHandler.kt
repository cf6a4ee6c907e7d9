/*
 * Counts usage seconds for a pool entry. While the "foreground" flag is true (its default), reads
 * add the time since "resumeTime" to the committed count; otherwise they return the committed
 * count. updateUseTime commits that live total at priority 400.
 */
package com.ixtafen.pool.handler

import com.ixtafen.pool.GlobalPool
import com.ixtafen.pool.StateEntry

internal object ForegroundTimeHandler : ValueHandler() {

    override val value: Any?
        get() {
            if (GlobalPool.getBoolean("foreground", true)) {
                return currentUseTime()
            }
            return super.value
        }

    override fun setStateValue(stateValue: StateEntry) {
        super.setStateValue(stateValue)
        stateValue.addFlag(StateEntry.FLAG_ACTIVE_LOCK)
    }

    // stored seconds plus the seconds elapsed since the last resume
    private fun currentUseTime(): Int {
        var useTime = 0
        (_value as? Int)?.let {
            useTime = it
        }
        // Example: a committed 60 with resumeTime 5,500 ms ago gives 60 + 5 = 65, because integer
        // division drops the partial second.
        return useTime + ((System.currentTimeMillis() - GlobalPool.getLong("resumeTime")) / 1000).toInt()
    }

    fun updateUseTime() {
        setValue(currentUseTime(), 400)
        invalidateValue()
    }

}
