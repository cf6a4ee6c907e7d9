// Stand-in for the maker's debugger library (com.ixtafen.debugger), which is not served: a titled
// group of debugger rows.
package com.ixtafen.debugger.item

class Group(val title: String) : RecyclerItem(null) {
    val items = mutableListOf<RecyclerItem>()

    fun add(item: RecyclerItem) {
        items.add(item)
    }

    fun find(predicate: (RecyclerItem) -> Boolean): RecyclerItem? = items.find(predicate)
}
