/*
 * Forwards error messages to an optional LogHelper and drops them while none is assigned.
 */
package app.log2

import com.ixtafen.debugger.util.LogHelper

object AppLogger {
    var logHelper: LogHelper? = null

    fun logError(msg: String, vararg outs: Any?) {
        logHelper?.error(msg, *outs)
    }
}
