/*
 * Lets GlobalPool resolve keys starting with "pp_" to user properties stored in "ew_analytics".
 * For example, "pp_level" maps to "level", and other keys return null.
 */
package com.ixtafen.event.analytics

import com.ixtafen.pool.handler.SpfValueHandler
import com.ixtafen.pool.handler.ValueHandler

object PrefixMapper : (String) -> ValueHandler? {
    override fun invoke(p1: String): ValueHandler? {
        return p1.prefixedHandler()
    }

    private fun String.prefixedHandler(): ValueHandler? {
        if (!startsWith("pp_")) return null
        return SpfValueHandler(substring(3), "ew_analytics", null)
    }
}
