/*
 * Returns the larger of two comparables, giving a when both compare equal.
 */
package app.compare

internal abstract class ComparableUtils : ComparisonsBase() {

  companion object {
    @JvmStatic
    fun <T : Comparable<T>> max(a: T, b: T): T {
      return if (a.compareTo(b) < 0) b else a
    }
  }
}
