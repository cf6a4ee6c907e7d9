package listener

import app.listeners.CallbackRegistry

/**
 * The callbacks of one config source, told when its platform has loaded its values.
 */
class InitListener : CallbackRegistry<InitListener.Callback>() {

    interface Callback {
        fun onNotify()

        fun onLoaded() = onNotify()
    }

    fun notifyListeners(call: Callback.() -> Unit) = forEachListener { it.call() }
}
