package com.ixtafen.event.log

import com.ixtafen.debugger.util.LogHelper
import com.ixtafen.event.EwEventSDK

/**
 * All logging calls do nothing while proxy is null.
 */
object EventLog {

    internal var proxy: LogHelper? = null

    /**
     * Caches one label per distinct flags value. Entries are never removed.
     */
    private var map: java.util.HashMap<Int, String> = HashMap(8)

    fun debug(msg: String, vararg outs: Any) {
        proxy?.debug(msg, *outs)
    }

    fun error(msg: String, vararg outs: Any) {
        proxy?.error(msg, *outs)
    }

    // Returns this logger only while the proxy exposes a non-null i
    val i: EventLog? get() {
        return if (proxy?.i != null) {
            EventLog
        } else {
            null
        }
    }

    fun getPlatforms(flags: Int): String {
        // Only the first call for a given flags value builds the label. Later calls return the
        // cached string.
        return map.getOrPut(flags) {
            val sb = StringBuilder("平台:")

            sb.append("[")
            // Names are appended in a fixed order: firebase, UMENG, YIFAN. With flags 0 the label
            // is just the prefix followed by "[]".
            if (EwEventSDK.FIREBASE.flag and flags != 0) {
                sb.append("firebase,")
            }
            if (EwEventSDK.UMENG.flag and flags != 0) {
                sb.append("友盟,")
            }
            if (EwEventSDK.YIFAN.flag and flags != 0) {
                sb.append("一帆")
            }
            sb.append("]")
            sb.toString()
        }
    }

    fun info(msg: String, vararg outs: Any) {
        proxy?.info(msg, *outs)
    }

    fun verbose(msg: String, vararg outs: Any) {
        proxy?.verbose(msg, *outs)
    }

    fun warn(msg: String, vararg outs: Any) {
        proxy?.warn(msg, *outs)
    }
}
