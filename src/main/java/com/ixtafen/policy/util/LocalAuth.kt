package com.ixtafen.policy.util

import utils.ServerClock
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * Age rules and the mainland resident ID number check, on birthdays in milliseconds (GMT+8);
 * a birthday of 0 means none is known.
 */
object LocalAuth {
    private val WEIGHTS = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)

    /** Under 18; nobody is when no birthday is known. */
    @JvmStatic
    fun isSchoolAge(birthday: Long): Boolean = birthday != 0L && getUserAge(birthday) < 18

    /** Full years at ServerClock time, 0 when no birthday is known. */
    @JvmStatic
    fun getUserAge(birthday: Long): Int {
        if (birthday == 0L) return 0
        val born = getUserBirthday(birthday)
        val now = getUserBirthday(ServerClock.now())
        val years = now[Calendar.YEAR] - born[Calendar.YEAR]
        val beforeBirthday = now[Calendar.MONTH] < born[Calendar.MONTH] ||
                (now[Calendar.MONTH] == born[Calendar.MONTH] && now[Calendar.DAY_OF_MONTH] < born[Calendar.DAY_OF_MONTH])
        return if (beforeBirthday) years - 1 else years
    }

    @JvmStatic
    fun getUserBirthday(birthday: Long): Calendar =
        Calendar.getInstance(TimeZone.getTimeZone("GMT+8"), Locale.CHINA).apply { timeInMillis = birthday }

    /**
     * An 18-character ID number (17 digits and a check character, X for 10) with a valid check
     * character and birth date: its birthday and whether its holder is female (even 17th digit);
     * otherwise null.
     */
    @JvmStatic
    fun parseIdNumber(idNumber: String): Pair<Long, Boolean>? {
        val id = idNumber.trim().uppercase(Locale.US)
        if (!id.matches(Regex("\\d{17}[\\dX]"))) return null
        val sum = WEIGHTS.indices.sumOf { WEIGHTS[it] * (id[it] - '0') }
        if ("10X98765432"[sum % 11] != id[17]) return null
        val year = id.substring(6, 10).toInt()
        val month = id.substring(10, 12).toInt() - 1
        val day = id.substring(12, 14).toInt()
        val cal = getUserBirthday(0).apply {
            isLenient = false
            set(year, month, day, 0, 0, 0)
            set(Calendar.MILLISECOND, 0)
        }
        val birthday = try {
            cal.timeInMillis
        } catch (e: IllegalArgumentException) {
            return null
        }
        if (birthday > ServerClock.now()) return null
        return birthday to ((id[16] - '0') % 2 == 0)
    }
}
