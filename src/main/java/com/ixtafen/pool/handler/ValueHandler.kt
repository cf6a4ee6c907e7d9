/*
 * Holds one StateEntry's value in two steps. setValue stages a candidate in tempValue when its
 * priority is not below the entry's current priority. invalidateValue then commits it to _value,
 * runs onValueInvalidated and notifies the entry's observers. Subclasses override loadValue,
 * onValueInvalidated and the value getter to add storage or computed reads.
 */
package com.ixtafen.pool.handler

import com.ixtafen.pool.StateEntry

open class ValueHandler {
    /**
     * Must be assigned through setStateValue before setValue or invalidateValue runs; reading it
     * earlier throws.
     */
    private lateinit var _stateValue: StateEntry

    val stateValue: StateEntry
        get() = _stateValue

    // the real value that invalidated
    protected var _value: Any? = null
    private var tempValue: Any? = null

    /**
     * the real value that will use.
     */
    open val value: Any?
        get() = _value

    /**
     * Each asX accessor returns null on a type mismatch instead of converting, so an Int 5 gives
     * null from asLong.
     */
    open fun asBoolean(): Boolean? = value?.let {
        if (it is Boolean) it else null
    }

    open fun asInt(): Int? = value?.let {
        if (it is Int) it else null
    }

    open fun asLong(): Long? = value?.let {
        if (it is Long) it else null
    }

    open fun asFloat(): Float? = value?.let {
        if (it is Float) it else null
    }

    open fun asDouble(): Double? = value?.let {
        if (it is Double) it else null
    }

    open fun asString(): String? = value?.let {
        if (it is String) it else null
    }

    internal open fun setStateValue(stateValue: StateEntry) {
        this._stateValue = stateValue
    }

    open fun loadValue() {}

    open fun onValueInvalidated() {}

    open fun copy(vh: ValueHandler) {
        this._value = vh._value
        this.tempValue = vh.tempValue
    }

    open fun setValue(value: Any?, priority: Int) {
        // Example: with an entry priority of 200, a setValue at 150 is dropped, while one at 400
        // is staged and raises the priority to 400.
        if (priority < stateValue.priority) {
            return
        }
        stateValue.priority = priority
        tempValue = value
        stateValue.isActive = true
    }

    open fun invalidateValue(): Boolean {
        if (!stateValue.isActive) {
            return true
        }

        val value = tempValue
        val priority = stateValue.priority
        val oldValue = this._value

        if (value == null) {
            stateValue.type = priority
            this._value = null
            onValueInvalidated()
            stateValue.isActive = false
            return true
        }

        // On this first-set path the value is committed and onValueSet is called. Type and
        // priority are then fixed at 200, so later setValue calls below 200 are ignored.
        if (stateValue.type <= 100 && priority < 200) {
            stateValue.type = priority
            this._value = value
            tempValue = value
            onValueInvalidated()
            stateValue.observers?.onValueSet(stateValue, value)
            stateValue.type = 200
            stateValue.priority = 200
            stateValue.isActive = false
            return true
        }

        if (oldValue != value) {
            stateValue.type = priority
            this._value = value
            tempValue = value
            onValueInvalidated()
            stateValue.observers?.onValueChanged(stateValue, value, oldValue)
            stateValue.isActive = false
            return true
        }

        // For an equal value nothing is written or notified, and false reports that nothing
        // changed.
        stateValue.type = priority
        stateValue.isActive = false
        return false
    }
}
