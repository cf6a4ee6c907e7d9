package compare

/**
 * Text that orders like a version: parts split at '.', '-' or '_' compare as numbers when both are
 * numbers ("1.10" > "1.9"), else as text.
 */
class ComparableString(private val text: String) : Comparable<String> {

    override fun compareTo(other: String): Int {
        val left = text.split('.', '-', '_')
        val right = other.split('.', '-', '_')
        for (i in 0 until minOf(left.size, right.size)) {
            val a = left[i].toLongOrNull()
            val b = right[i].toLongOrNull()
            val result = if (a != null && b != null) a.compareTo(b) else left[i].compareTo(right[i])
            if (result != 0) return result
        }
        return left.size.compareTo(right.size)
    }

    fun greaterThan(other: String) = compareTo(other) > 0

    fun greaterOrEqual(other: String) = compareTo(other) >= 0

    fun lessThan(other: String) = compareTo(other) < 0

    fun lessOrEqual(other: String) = compareTo(other) <= 0
}
