package com.ixtafen.config.util

/**
 * Used by "$startsWith". p1 is the configured text and is the receiver.
 */
internal object StartsWithString: (String, String) -> Boolean {
    override fun invoke(p1: String, p2: String): Boolean = p1.startsWith(p2)
}
