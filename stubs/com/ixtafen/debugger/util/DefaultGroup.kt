// Stand-in for the maker's debugger library (com.ixtafen.debugger), which is not served: the group
// that lists the libraries in use.
package com.ixtafen.debugger.util

import com.ixtafen.debugger.DebuggerDataManager
import com.ixtafen.debugger.item.Group

object DefaultGroup {
    val libGroup: Group?
        get() = DebuggerDataManager["libs"]
}
