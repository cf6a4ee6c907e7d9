package util

import java.util.concurrent.Executors

/** Runs the event SDK's background tasks one at a time, in order. */
object TaskQueue {
    private val executor = Executors.newSingleThreadExecutor { Thread(it, "ew-event").apply { isDaemon = true } }

    @JvmStatic
    fun enqueue(task: () -> Unit) {
        executor.execute(task)
    }
}
