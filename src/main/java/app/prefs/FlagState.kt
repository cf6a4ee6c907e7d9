package app.prefs

/**
 * A set of bit flags: checkFlags is true (and runs action) when every bit of number is set.
 */
interface FlagState {
    fun checkFlags(number: Number, action: (() -> Any?)?): Boolean

    fun value(): Long
}
