/*
 * Holds a config value kept as text. One of two candidate strings is picked at construction, and
 * each typed read trims it and parses it with the standard Java parsers, wrapping parse failures
 * in IllegalArgumentException. While the source is STATIC, a null or empty value reads as false,
 * zero or an empty string instead of being parsed. updateSource can change the source later, which
 * also changes how empty text is read.
 */
package app.config.remote

import com.ixtafen.config.EwConfigSDK

internal class StringConfigValue @JvmOverloads constructor(
    source: EwConfigSDK.ValueOrigin,
    primary: String?,
    secondary: String? = null
) : ConfigValue() {

    private var currentSource: EwConfigSDK.ValueOrigin

    /**
     * Set in init to primary when primary is non-empty or secondary is null, otherwise to
     * secondary; e.g. primary null with secondary "5" gives "5", and both null stays null.
     */
    private val value: String?

    init {
        // The secondary value is used only when the primary one is empty
        value = if (primary != null && primary.isNotEmpty() || secondary == null) primary else secondary
        currentSource = source
    }

    /**
     * Goes through asString, so a fallback's text, when one is held, is parsed instead of value.
     */
    private fun trimmedValue(): String {
        return asString().trim()
    }

    override fun readBoolean(): Boolean {
        // parseBoolean gives true only for "true" ignoring case, so " TRUE " trims to true while
        // "1" or "yes" gives false.
        if (currentSource == EwConfigSDK.ValueOrigin.STATIC && (value == null || value.isEmpty())) {
            return false
        }
        val s = trimmedValue()
        return try {
            java.lang.Boolean.parseBoolean(s)
        } catch (e: NumberFormatException) {
            throw IllegalArgumentException(
                String.format("[Value: %s] cannot be converted to a %s.", s, "boolean"),
                e
            )
        }
    }

    override fun readDouble(): Double {
        // Only a STATIC source gets the zero default; from any other source, null or empty text
        // reaches the parser and ends in IllegalArgumentException.
        if (currentSource == EwConfigSDK.ValueOrigin.STATIC && (value == null || value.isEmpty())) {
            return 0.0
        }
        val s = trimmedValue()
        return try {
            java.lang.Double.parseDouble(s)
        } catch (e: NumberFormatException) {
            throw IllegalArgumentException(
                String.format("[Value: %s] cannot be converted to a %s.", s, "double"),
                e
            )
        }
    }

    override fun readFloat(): Float {
        if (currentSource == EwConfigSDK.ValueOrigin.STATIC && (value == null || value.isEmpty())) {
            return 0.0F
        }
        val s = trimmedValue()
        return try {
            java.lang.Float.parseFloat(s)
        } catch (e: NumberFormatException) {
            throw IllegalArgumentException(
                String.format("[Value: %s] cannot be converted to a %s.", s, "float"),
                e
            )
        }
    }

    /**
     * parseInt rejects decimals and values past the int range, so "3.5" or "3000000000" throws
     * IllegalArgumentException.
     */
    override fun readInt(): Int {
        if (currentSource == EwConfigSDK.ValueOrigin.STATIC && (value == null || value.isEmpty())) {
            return 0
        }
        val s = trimmedValue()
        return try {
            Integer.parseInt(s)
        } catch (e: NumberFormatException) {
            throw IllegalArgumentException(
                String.format("[Value: %s] cannot be converted to a %s.", s, "int"),
                e
            )
        }
    }

    override fun readLong(): Long {
        if (currentSource == EwConfigSDK.ValueOrigin.STATIC && (value == null || value.isEmpty())) {
            return 0L
        }
        val s = trimmedValue()
        return try {
            java.lang.Long.parseLong(s)
        } catch (e: NumberFormatException) {
            throw IllegalArgumentException(
                String.format("[Value: %s] cannot be converted to a %s.", s, "long"),
                e
            )
        }
    }

    /**
     * Outside a STATIC source a null value still reads as an empty string rather than failing.
     */
    override fun readString(): String {
        if (currentSource == EwConfigSDK.ValueOrigin.STATIC && (value == null || value.isEmpty())) {
            return ""
        }
        return value ?: ""
    }

    override fun readSource(): EwConfigSDK.ValueOrigin {
        return currentSource
    }

    /**
     * Switching to or from STATIC changes whether empty text reads as a default or fails to parse
     * in the numeric reads.
     */
    fun updateSource(source: EwConfigSDK.ValueOrigin) {
        currentSource = source
    }

    override fun toString(): String {
        return asString()
    }

    companion object
}
