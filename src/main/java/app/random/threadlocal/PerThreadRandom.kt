/*
 * Backs a Kotlin Random with a java.util.Random that a ThreadLocal creates on first use in each
 * thread, so threads never share a generator.
 */
package app.random.threadlocal

import java.util.Random
import kotlin.random.AbstractPlatformRandom

class PerThreadRandom : AbstractPlatformRandom() {
    private val randomHolder: ThreadLocal<Random> = RandomThreadLocal()

    // Each thread gets its own Random instance
    override val impl: Random
        get() = randomHolder.get()

    private class RandomThreadLocal : ThreadLocal<Random>() {
        override fun initialValue() = Random()
    }
}
