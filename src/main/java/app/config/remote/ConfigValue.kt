/*
 * Gives config values one read path: each public as* accessor and the source property is final and
 * reads from the fallback when one is held, otherwise from the matching protected read* hook that
 * a subclass supplies. The as* results are non-null, so the elvis falls through to a hook only
 * when fallback is null.
 */
package app.config.remote

import com.ixtafen.config.EwConfigSDK

abstract class ConfigValue : ConfigValueBase() {

    // When set, all reads are delegated to this value
    private var fallback: ConfigValue? = null
    
    private var overridden = false
    
    private var origin: EwConfigSDK.ValueOrigin = EwConfigSDK.ValueOrigin.LOCAL_SAVED

    /**
     * Returns the held fallback and clears it, so every later read goes to this value's own read*
     * hooks.
     */
    fun takeFallback(): ConfigValue? {
        val previous = fallback
        fallback = null
        return previous
    }
    
    fun setOverridden(overridden: Boolean) {
        this.overridden = overridden
    }
    
    /**
     * Stores origin only; the source property is answered by the fallback or readSource, not by
     * this field.
     */
    fun setSource(source: EwConfigSDK.ValueOrigin) {
        this.origin = source
    }

    final override fun asBoolean(): Boolean = fallback?.asBoolean() ?: readBoolean()

    final override fun asDouble(): Double = fallback?.asDouble() ?: readDouble()

    final override fun asFloat(): Float = fallback?.asFloat() ?: readFloat()

    final override fun asInt(): Int = fallback?.asInt() ?: readInt()

    final override fun asLong(): Long = fallback?.asLong() ?: readLong()

    final override fun asString(): String = fallback?.asString() ?: readString()

    final override val source: EwConfigSDK.ValueOrigin get() = fallback?.source ?: readSource()

    protected abstract fun readBoolean(): Boolean
    protected abstract fun readDouble(): Double
    protected abstract fun readFloat(): Float
    protected abstract fun readInt(): Int
    protected abstract fun readLong(): Long
    protected abstract fun readString(): String
    protected abstract fun readSource(): EwConfigSDK.ValueOrigin

}
