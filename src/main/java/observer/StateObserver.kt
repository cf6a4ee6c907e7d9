package observer

import com.ixtafen.pool.StateEntry

/**
 * Told when the value of a pool entry is set or changes; extra is the old value, if any.
 */
fun interface StateObserver {
    fun onStateChanged(target: StateEntry, value: Any, extra: Any?)
}
