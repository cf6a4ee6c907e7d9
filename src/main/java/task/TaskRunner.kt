package task

import android.os.Handler
import android.os.Looper

/** Runs config callbacks on the main thread. */
object TaskRunner {
    val mainThread: Handler by lazy { Handler(Looper.getMainLooper()) }
}
