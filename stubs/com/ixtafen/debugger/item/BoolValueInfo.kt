// Stand-in for the maker's debugger library (com.ixtafen.debugger), which is not served: a switch row
// whose value lives in the debugger pool under its key.
package com.ixtafen.debugger.item

import com.ixtafen.debugger.DebuggerDataManager

class BoolValueInfo(val title: String, private val defaultValue: Boolean, val key: String) : RecyclerItem(null) {
    var value: Any?
        get() = DebuggerDataManager.POOL.getValue(key) ?: defaultValue
        set(value) = DebuggerDataManager.POOL.setValue(key, value)
}
