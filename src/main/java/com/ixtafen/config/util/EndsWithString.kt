package com.ixtafen.config.util

/**
 * Used by "$endsWith". p1 is the configured text and is the receiver.
 */
internal object EndsWithString: (String, String) -> Boolean {
    override fun invoke(p1: String, p2: String): Boolean = p1.endsWith(p2)
}
