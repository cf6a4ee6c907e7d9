// Stand-in for the maker's debugger library (com.ixtafen.debugger), which is not served: a text row
// with an optional click action.
package com.ixtafen.debugger.item

import android.content.Context

class SimpleInfo(val title: String, val onClick: ((Context) -> Unit)? = null) : RecyclerItem(null)
