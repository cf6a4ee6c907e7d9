/*
 * Tests whether the first double is at most the second, for "$between".
 */
package com.ixtafen.config.util

internal object NumberLessOrEqual : Function2<Double, Double, Boolean> {
    override fun invoke(p1: Double, p2: Double): Boolean = p1 <= p2
}
