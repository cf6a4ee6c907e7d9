// Stand-in for the maker's debugger library (com.ixtafen.debugger), which is not served: a row of a
// debugger group. Rows equal a key they match, so groups find them by key.
package com.ixtafen.debugger.item

import android.view.View

open class RecyclerItem(val bindHolder: ((ViewHolder) -> Unit)?) {
    var onLongClick: ((View) -> Unit)? = null
        private set

    fun setOnLongClick(action: (View) -> Unit) {
        onLongClick = action
    }

    open fun matchesKey(o: Any?): Boolean = false

    override fun equals(other: Any?): Boolean = other === this || matchesKey(other)

    override fun hashCode(): Int = System.identityHashCode(this)

    class ViewHolder(val itemView: View)
}
