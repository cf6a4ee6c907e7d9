/*
 * Matches when the second string does not contain the first, for "$notContains".
 */
package com.ixtafen.config.util

internal object NotContainsString : (String, String) -> Boolean {
    override fun invoke(p1: String, p2: String): Boolean = !p2.contains(p1)
}
