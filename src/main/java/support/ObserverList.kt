/*
 * Keeps a set of StateObservers, each held at most once, and calls every one when an entry's value
 * is set or changes. dispatch and onValueSet pass null as the old value; onValueChanged passes the
 * old value through.
 */
package support

import com.ixtafen.pool.StateEntry
import observer.StateObserver
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The observers of one pool entry.
 */
class ObserverList {
    private val observers = CopyOnWriteArraySet<StateObserver>()

    fun add(observer: StateObserver) {
        observers.add(observer)
    }

    fun dispatch(entry: StateEntry, value: Any) {
        observers.forEach { it.onStateChanged(entry, value, null) }
    }

    fun onValueSet(entry: StateEntry, value: Any) = dispatch(entry, value)

    fun onValueChanged(entry: StateEntry, value: Any, oldValue: Any?) {
        observers.forEach { it.onStateChanged(entry, value, oldValue) }
    }
}
