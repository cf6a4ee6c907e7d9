/*
 * Sends the shared session repository to background when it reports being in the foreground. It is
 * obtained from W_2.a.a() only while the lateinit field is unset, and any exception is swallowed.
 */
package app.session.lifecycle

import com.google.firebase.sessions.W_2

object ForegroundTracker {
    lateinit var sharedSessionRepository: W_2

    @JvmStatic
    fun notifyBackgroundIfForeground() {
        try {
            if (!::sharedSessionRepository.isInitialized) sharedSessionRepository = W_2.a.a()
            if (sharedSessionRepository.isInForeground()) sharedSessionRepository.appBackground()
        } catch (e: Exception) {
            // Failures are ignored
        }
    }
}
