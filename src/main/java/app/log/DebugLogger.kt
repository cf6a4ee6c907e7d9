/*
 * Forwards info messages to an optional LogHelper and does nothing while it is unset.
 * instanceIfReady returns this object only once the helper's i is non-null.
 */
package app.log

import com.ixtafen.debugger.util.LogHelper

object DebugLogger {

    var logHelper: LogHelper? = null

    fun info(msg: String, vararg outs: Any?) {
        logHelper?.info(msg, *outs)
    }

    fun instanceIfReady(): DebugLogger? {
        return if (logHelper?.i != null) {
            this
        }else{
            null
        }
    }
}
