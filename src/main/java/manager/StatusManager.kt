/*
 * Holds one process-wide CallbackRegistry of StatusListeners. Callers add listeners through
 * getListenerManager, and notifyStatusChanged passes each change's key, new value, old value and
 * pool to every registered listener.
 */
package manager

import app.listeners.CallbackRegistry
import com.ixtafen.status.imp.StatusPool
import listener.StatusListener

/**
 * Hands status changes on to the registered StatusListeners.
 */
object StatusManager {
    private val listeners = CallbackRegistry<StatusListener>()

    @JvmStatic
    fun getListenerManager(): CallbackRegistry<StatusListener> = listeners

    fun notifyStatusChanged(key: String, newValue: Any, oldValue: Any?, pool: StatusPool?) {
        listeners.forEachListener { it.onStatusChanged(key, newValue, oldValue, pool) }
    }
}
