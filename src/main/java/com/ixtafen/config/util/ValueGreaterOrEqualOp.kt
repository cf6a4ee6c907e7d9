/*
 * Delegates the "$gte" string comparison to ComparableString.greaterOrEqual, read text first.
 */
package com.ixtafen.config.util

import compare.ComparableString

internal object ValueGreaterOrEqualOp : Function2<ComparableString, String, Boolean> {
    override fun invoke(p1: ComparableString, p2: String): Boolean = p1.greaterOrEqual(p2)
}
