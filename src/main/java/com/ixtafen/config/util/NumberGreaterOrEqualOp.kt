/*
 * Tests whether the first double is at least the second, for "$gte".
 */
package com.ixtafen.config.util

internal object NumberGreaterOrEqualOp : Function2<Double, Double, Boolean> {
    override fun invoke(p1: Double, p2: Double): Boolean = p1 >= p2
}
