package utils

import android.content.Context

/**
 * The time the minors' rules go by: the device clock, set right by the Date header of the
 * reachability host (NetworkChecker.host) once it answers.
 */
object ServerClock {
    @Volatile
    private var offset = 0L

    /** Asks the host on a background thread; when it can't be reached the device clock stays. */
    @JvmStatic
    fun sync(context: Context) {
        Thread {
            val date = NetworkChecker.serverDate(NetworkChecker.host) ?: 0L
            if (date > 0) offset = date - System.currentTimeMillis()
        }.start()
    }

    @JvmStatic
    fun now(): Long = System.currentTimeMillis() + offset
}
