package util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Status dates as "yyyy-MM-dd" text.
 */
object DateUtil {
    private fun format() = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    @JvmStatic
    fun getDateString(date: Date): String = format().format(date)

    @JvmStatic
    fun parseDate(text: String): Date? = try {
        format().parse(text)
    } catch (e: ParseException) {
        null
    }

    /** Whole calendar days from [from] to [to], counted on their dates. */
    @JvmStatic
    fun daysBetween(from: Date, to: Date): Int {
        val start = parseDate(getDateString(from))!!.time
        val end = parseDate(getDateString(to))!!.time
        return Math.round((end - start) / TimeUnit.DAYS.toMillis(1).toDouble()).toInt()
    }
}
