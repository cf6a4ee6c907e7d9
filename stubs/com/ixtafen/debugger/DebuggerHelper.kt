// Stand-in for the maker's debugger library (com.ixtafen.debugger), which is not served: its helpers.
package com.ixtafen.debugger

import android.content.Context
import android.widget.EditText

object DebuggerHelper {
    @JvmStatic
    fun getEditText(context: Context) = EditText(context)

    /** The raw resource as UTF-8 text, or null when it can't be read. */
    @JvmStatic
    fun readRawFile(context: Context, rawId: Int): String? = try {
        context.resources.openRawResource(rawId).use { it.readBytes().toString(Charsets.UTF_8) }
    } catch (e: Exception) {
        null
    }
}
