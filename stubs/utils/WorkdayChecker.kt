// Stand-in for the policy SDK's holiday calendar (the maker's calendar service can't be had here).
// refresh() has nothing to fetch, so of the days off only the weekends are known.
package utils

import android.content.Context
import java.util.Calendar

object WorkdayChecker {
    @JvmStatic
    fun refresh(context: Context) {
        // no calendar service here
    }

    /** Besides Friday, a day whose 20:00 hour is the minors' game time: Saturday or Sunday. */
    @JvmStatic
    fun isWorkday(calendar: Calendar): Boolean =
        calendar[Calendar.DAY_OF_WEEK] == Calendar.SATURDAY || calendar[Calendar.DAY_OF_WEEK] == Calendar.SUNDAY
}
