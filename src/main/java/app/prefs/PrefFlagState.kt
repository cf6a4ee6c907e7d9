/*
 * Keeps a flag mask in preferences through PrefValue. It can add bits, test that every bit of a
 * mask is set, or run a one-time action guarded by a mask.
 */
package app.prefs

import android.content.Context

class PrefFlagState(context: Context, prefKey: String, defaultValue: Long = 0) : FlagState {
    private val store = PrefValue(context, prefKey, defaultValue)

    override fun checkFlags(number: Number, action: (() -> Any?)?): Boolean =
        hasFlagsAndRun(number.toLong(), action)

    fun addFlags(mask: Long) {
        // The new bits are ORed into the stored ones, so flags already set are kept.
        store.value = mask or (store.value as Number).toLong()
    }

    fun hasFlagsAndRun(mask: Long, action: (() -> Any?)?): Boolean {
        val hasFlags = (store.value as Number).toLong() and mask == mask
        if (hasFlags) action?.invoke()
        return hasFlags
    }

    fun setFlagsIfUnset(mask: Long, action: (() -> Boolean)?): Boolean {
        // The action runs only when none of the mask's bits are set. The bits are recorded only if
        // it returns true, so a false result lets it run again next time. For example, stored 0b01
        // with mask 0b10 runs the action.
        val hasNotRun = (store.value as Number).toLong() and mask == 0L
        if (hasNotRun && action?.invoke() == true) {
            addFlags(mask)
        }
        return hasNotRun
    }

    override fun value(): Long = store.value as Long
}
