/*
 * Reads typed values from the private "ew_policy" SharedPreferences. Every getter fetches the
 * store anew through getStore and returns the given default when the key is absent.
 */
package utils

import android.content.Context
import android.content.SharedPreferences

/**
 * The policy SDK's one preference store: "policy_state" flags, "auth_state", "verified_id",
 * "user_birthday", "user_sex".
 */
object PrefsProvider {
    /**
     * Goes through the application context, so every caller's context reaches the same store.
     */
    @JvmStatic
    fun getStore(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences("ew_policy", Context.MODE_PRIVATE)

    @JvmStatic
    fun getInt(context: Context, key: String, defaultValue: Int): Int = getStore(context).getInt(key, defaultValue)

    @JvmStatic
    fun getLong(context: Context, key: String, defaultValue: Long): Long = getStore(context).getLong(key, defaultValue)

    /**
     * The elvis keeps the result non-null even if the platform getter returns null.
     */
    @JvmStatic
    fun getString(context: Context, key: String, defaultValue: String): String =
        getStore(context).getString(key, defaultValue) ?: defaultValue

    @JvmStatic
    fun getBoolean(context: Context, key: String, defaultValue: Boolean): Boolean =
        getStore(context).getBoolean(key, defaultValue)
}
