/*
 * Compares values in ascending order using their own compareTo, and reversed() returns the shared
 * ReverseOrder object rather than building a new comparator.
 */
package app.compare

import java.util.Comparator

internal object NaturalOrder : Comparator<Comparable<Any>> {

    fun compareNatural(
        a: Comparable<Any>,
        b: Comparable<Any>
    ): Int {
        return a.compareTo(b)
    }

    override fun compare(
        o1: Comparable<Any>,
        o2: Comparable<Any>
    ): Int {
        return compareNatural(o1, o2)
    }

    override fun reversed(): Comparator<Comparable<Any>> {
        return ReverseOrder
    }
}
