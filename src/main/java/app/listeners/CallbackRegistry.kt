package app.listeners

open class CallbackRegistry<T> {
    /**
     * Being a HashSet, it ignores duplicate adds and allows null, and call order is unspecified.
     */
    private val listeners = HashSet<T>()

    open fun addListener(listener: T) {
        listeners.add(listener)
    }

    // Iterates over a snapshot so listeners may be removed while being called
    fun forEachListener(call: (T) -> Unit) {
        if (listeners.isEmpty()) {
            return
        }

        val snapshot = hashSetOf<T>().also { it.addAll(listeners) }

        for (item in snapshot) {
            // Skips listeners removed by an earlier callback in this pass. Listeners added during
            // the pass wait for the next one.
            if (listeners.contains(item)) {
                call(item)
            }
        }
    }

    open fun removeListener(listener: T) {
        listeners.remove(listener)
    }
}
