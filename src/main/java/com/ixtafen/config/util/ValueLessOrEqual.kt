/*
 * Delegates the "$between" upper-bound check to ComparableString.lessOrEqual, read text first.
 */
package com.ixtafen.config.util

import compare.ComparableString

internal object ValueLessOrEqual : Function2<ComparableString, String, Boolean> {
    override fun invoke(p1: ComparableString, p2: String): Boolean = p1.lessOrEqual(p2)
}
