/*
 * Delegates the "$lt" string comparison to ComparableString.lessThan, read text first.
 */
package com.ixtafen.config.util

import compare.ComparableString

internal object ValueLessThan : Function2<ComparableString, String, Boolean> {
    override fun invoke(p1: ComparableString, p2: String): Boolean = p1.lessThan(p2)
}
