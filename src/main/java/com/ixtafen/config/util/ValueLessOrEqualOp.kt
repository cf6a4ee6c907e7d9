/*
 * Delegates the "$lte" string comparison to ComparableString.lessOrEqual, read text first.
 */
package com.ixtafen.config.util

import compare.ComparableString

internal object ValueLessOrEqualOp : Function2<ComparableString, String, Boolean> {
    override fun invoke(p1: ComparableString, p2: String): Boolean = p1.lessOrEqual(p2)
}
