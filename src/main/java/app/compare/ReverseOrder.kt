/*
 * Sorts values in descending order by swapping the operands, so compare(a, b) is b.compareTo(a);
 * reversed() returns NaturalOrder.
 */
package app.compare

import java.util.Comparator

internal object ReverseOrder : Comparator<Comparable<Any>> {

  fun compareReversed(a: Comparable<Any>, b: Comparable<Any>): Int {
    return b.compareTo(a)
  }

  override fun compare(
    o1: Comparable<Any>,
    o2: Comparable<Any>
  ): Int {
    return compareReversed(o1, o2)
  }

  override fun reversed(): Comparator<Comparable<Any>> {
    return NaturalOrder
  }
}
