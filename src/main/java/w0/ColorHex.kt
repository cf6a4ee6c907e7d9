package w0

/**
 * Colour values as CSS text.
 */
object ColorHex {
    /** "#RRGGBB" of the colour; alpha is dropped. */
    @JvmStatic
    fun toHex(color: Int): String = String.format("#%06X", color and 0xFFFFFF)
}
