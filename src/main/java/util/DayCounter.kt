package util

import android.content.Context
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * Day numbers for "useDays": whole local days since the epoch.
 */
object DayCounter {
    @JvmStatic
    fun getCurrentDay(context: Context): Int {
        val now = Calendar.getInstance()
        val local = now.timeInMillis + now.get(Calendar.ZONE_OFFSET) + now.get(Calendar.DST_OFFSET)
        return TimeUnit.MILLISECONDS.toDays(local).toInt()
    }
}
