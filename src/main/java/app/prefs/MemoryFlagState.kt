/*
 * Keeps a flag mask in memory, overwritten by copyFrom. A check passes only when every bit of the
 * mask is set. For example, with flags 0b101, mask 0b100 passes and mask 0b110 fails.
 */
package app.prefs

class MemoryFlagState: FlagState {
    private var flags: Long = 0

    override fun checkFlags(number: Number, action: (() -> Any?)?): Boolean =
            hasFlagsAndRun(number.toLong(), action)

    fun hasFlagsAndRun(mask: Long, action: (() -> Any?)?): Boolean {
        val hasFlags = flags and mask == mask
        if (hasFlags) action?.invoke()
        return hasFlags
    }

    fun copyFrom(state: FlagState) {
        flags = state.value()
    }

    override fun value(): Long = flags
}
