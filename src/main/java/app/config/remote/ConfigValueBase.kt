/*
 * Declares the typed accessors of a config value and bases equals, hashCode and toString on
 * asString alone. Two values of different subclasses or sources are therefore equal whenever their
 * string forms match.
 */
package app.config.remote

import com.ixtafen.config.EwConfigSDK

abstract class ConfigValueBase {

    abstract fun asBoolean(): Boolean
    abstract fun asDouble(): Double
    abstract fun asFloat(): Float
    abstract fun asInt(): Int
    abstract fun asLong(): Long
    abstract fun asString(): String

    abstract val source: EwConfigSDK.ValueOrigin

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other == null) {
            return false
        }

        return if (other !is ConfigValueBase) {
            false
        } else asString() == other.asString()
    }

    override fun hashCode(): Int {
        return asString().hashCode()
    }

    override fun toString(): String {
        return asString()
    }

    companion object
}
