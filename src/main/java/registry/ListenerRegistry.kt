/*
 * Keeps a single instance, reached through get(); its register adds a ParamListener to the
 * inherited CallbackRegistry.
 */
package registry

import app.listeners.CallbackRegistry
import listener.ParamListener

/** The ParamListeners of JsonParser rules. */
class ListenerRegistry private constructor() : CallbackRegistry<ParamListener>() {

    fun register(listener: ParamListener) = addListener(listener)

    companion object {
        private val instance = ListenerRegistry()

        @JvmStatic
        fun get() = instance
    }
}
