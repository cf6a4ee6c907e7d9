package com.ixtafen.config.util

/**
 * Used by "$startsWith". p1 is the configured text and p2 the read text.
 */
internal object StartsWithString: (String, String) -> Boolean {
    override fun invoke(p1: String, p2: String): Boolean = p2.startsWith(p1)
}
