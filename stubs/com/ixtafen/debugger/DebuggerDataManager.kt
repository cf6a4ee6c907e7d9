// Stand-in for the maker's debugger library (com.ixtafen.debugger), which is not served: the registry
// of debugger groups and the debugger's value pool (a project TStatePool). The debugger screen itself
// is not part of it; enable stays off unless the app (or a test) switches it on.
package com.ixtafen.debugger

import com.ixtafen.debugger.item.Group
import com.ixtafen.pool.TStatePool

object DebuggerDataManager {
    @JvmStatic
    var enable = false

    @JvmField
    val POOL = TStatePool()

    private val groups = LinkedHashMap<String, Group>()

    operator fun get(name: String): Group? = groups[name]

    operator fun set(name: String, group: Group) {
        groups[name] = group
    }
}
