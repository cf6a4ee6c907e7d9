/*
 * Keeps a usage-seconds counter in the default SharedPreferences file under "useTime" so it
 * survives restarts. loadValue reads it once per state entry. Reads add the time since
 * "resumeTime" while "foreground" is true. updateUseTime commits the live total, and committing
 * writes it back asynchronously through apply().
 */
package com.ixtafen.pool.handler

import com.ixtafen.pool.GlobalPool
import com.ixtafen.pool.StateEntry
import com.ixtafen.pool.expand.SpfHelper

/**
 * value format is [Int], saved in SharedPreferences
 */
internal object PersistentTimeHandler : ValueHandler() {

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

    override fun loadValue() {
        // Flag 2 is added after the first load attempt, so later calls skip the preferences read.
        if (stateValue.hasFlag(2)) return
        SpfHelper.getSpf(SpfHelper.defaultSpfName)
            ?.takeIf { it.contains("useTime") }
            ?.all
            ?.get("useTime")
            ?.also {
                // A Long entry is divided by 1000 and narrowed to Int, an Int is staged as is, and
                // any other type stages nothing.
                when (it) {
                    is Long -> setValue((it / 1000).toInt(), 400)
                    is Int -> setValue(it, 400)
                }
            }
        stateValue.addFlag(2)
    }

    override fun onValueInvalidated() {
        SpfHelper.getSpf(SpfHelper.defaultSpfName)
            ?.edit()
            ?.putInt("useTime", _value as? Int ?: 0)
            ?.apply()
    }

    // stored seconds plus the seconds elapsed since the last resume
    private fun currentUseTime(): Int {
        return (_value as? Int ?: 0) + ((System.currentTimeMillis() - GlobalPool.getLong("resumeTime")) / 1000).toInt()
    }

    fun updateUseTime() {
        setValue(currentUseTime(), 400)
        invalidateValue()
    }
}
