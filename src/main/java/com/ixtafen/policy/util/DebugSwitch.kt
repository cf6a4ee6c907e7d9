package com.ixtafen.policy.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Debug overrides of the policy SDK, read from system properties
 * (adb shell setprop debug.ewpolicy.birthday 20120601).
 */
object DebugSwitch {
    /** A birthday (yyyyMMdd) that stands for the authenticated one, or null. */
    @JvmStatic
    fun getBirthDay(): Long? {
        val value = try {
            Class.forName("android.os.SystemProperties").getMethod("get", String::class.java)
                .invoke(null, "debug.ewpolicy.birthday") as String?
        } catch (e: ReflectiveOperationException) {
            null
        }
        if (value.isNullOrEmpty()) return null
        return try {
            SimpleDateFormat("yyyyMMdd", Locale.US).apply { timeZone = TimeZone.getTimeZone("GMT+8") }.parse(value)?.time
        } catch (e: ParseException) {
            null
        }
    }
}
