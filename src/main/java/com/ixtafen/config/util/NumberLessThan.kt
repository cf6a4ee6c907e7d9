/*
 * Tests whether the first double is below the second, for "$lt".
 */
package com.ixtafen.config.util

internal object NumberLessThan : Function2<Double, Double, Boolean> {
    override fun invoke(p1: Double, p2: Double): Boolean = p1 < p2
}
