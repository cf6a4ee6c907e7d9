/*
 * Helpers that compare, test equality of, and convert loosely typed values. Both public entry
 * points send number pairs through compareNumbers, so numbers of different boxed types compare by
 * value. Other pairs fall back to == and then to an ordering of their toString() text. The
 * conversion extensions accept numbers or numeric strings and return null for anything else.
 */
package com.ixtafen.config.pool

import compare.ComparableString
import kotlin.text.toIntOrNull
import kotlin.text.toLongOrNull

fun compareValues(left: Any?, right: Any?): Int {
    return compareObjects(left, right)
}

fun valuesEqual(left: Any?, right: Any?): Boolean {
    return areObjectsEqual(left, right)
}

fun Any?.asInteger(): Int? {
    return toIntegerOrNull(this)
}

fun Any?.asLong(): Long? {
    return toLongOrNull(this)
}

/**
 * Two non-number values that are unequal under == are ordered by ComparableString.greaterThan on
 * their toString() text. A null side becomes the text "null". A mixed pair such as 5 and "5" is
 * not a number pair, so it is also ordered as text.
 */
private fun compareObjects(left: Any?, right: Any?): Int {
    return if (left is Number && right is Number) {
        compareNumbers(left, right)
    } else if (left == right) {
        0
    } else if (ComparableString(left.toString()).greaterThan(right.toString())) {
        1
    } else {
        -1
    }
}

private fun areObjectsEqual(left: Any?, right: Any?): Boolean {
    // A number pair is equal when compareNumbers gives 0. For example, valuesEqual(1, 1L) is true,
    // even though an Int and a Long are unequal under ==.
    return if (left is Number && right is Number) {
        compareNumbers(left, right) == 0
    } else {
        left == right
    }
}

/**
 * Any non-Int Number is truncated by toInt(), so 3.9 becomes 3, while the string "3.9" gives null.
 */
private fun toIntegerOrNull(value: Any?): Int? {
    return when (value) {
        is Int -> value
        is Number -> value.toInt()
        is String -> value.toIntOrNull()
        else -> null
    }
}

private fun toLongOrNull(value: Any?): Long? {
    return when (value) {
        is Long -> value
        is Number -> value.toLong()
        is String -> value.toLongOrNull()
        else -> null
    }
}

/**
 * 按两者中较宽的类型比较两个数字，不支持的类型返回 -1。
 */
private fun compareNumbers(left: Number, right: Number): Int {
    return when (left) {
        is Long -> when(right) {
            is Long -> left.compareTo(right)
            is Int -> left.compareTo(right)
            is Float -> left.compareTo(right)
            is Double -> left.compareTo(right)
            else -> -1
        }
        is Int -> when (right) {
            is Long -> left.compareTo(right)
            is Int -> left.compareTo(right)
            is Float -> left.compareTo(right)
            is Double -> left.compareTo(right)
            else -> -1
        }
        is Float -> when (right) {
            is Long -> left.compareTo(right)
            is Int -> left.compareTo(right)
            is Float -> left.compareTo(right)
            is Double -> left.compareTo(right)
            else -> -1
        }
        is Double -> when (right) {
            is Long -> left.compareTo(right)
            is Int -> left.compareTo(right)
            is Float -> left.compareTo(right)
            is Double -> left.compareTo(right)
            else -> -1
        }
        else -> -1
    }
}
