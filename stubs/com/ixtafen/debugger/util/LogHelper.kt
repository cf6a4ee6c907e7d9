// Stand-in for the maker's debugger library (com.ixtafen.debugger), which is not served: a logger
// with a debugger switch; i is the logger while the switch is on, else null.
package com.ixtafen.debugger.util

import android.util.Log
import com.ixtafen.debugger.item.BoolValueInfo

class LogHelper(private val tag: String, title: String) {
    val debugSwitch: BoolValueInfo? = BoolValueInfo(title, false, "log_$tag")

    val i: LogHelper? get() = if (debugSwitch?.value == true) this else null

    private fun text(msg: String, outs: Array<out Any?>) =
        if (outs.isEmpty()) msg else msg + " " + outs.joinToString(" ")

    fun info(msg: String, vararg outs: Any?) { Log.i(tag, text(msg, outs)) }

    fun debug(msg: String, vararg outs: Any?) { Log.d(tag, text(msg, outs)) }

    fun error(msg: String, vararg outs: Any?) { Log.e(tag, text(msg, outs)) }

    fun verbose(msg: String, vararg outs: Any?) { Log.v(tag, text(msg, outs)) }

    fun warn(msg: String, vararg outs: Any?) { Log.w(tag, text(msg, outs)) }
}
