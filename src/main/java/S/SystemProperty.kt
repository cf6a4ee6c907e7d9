package S

/**
 * Reads Android system properties (set with adb setprop); "" when there is none.
 */
object SystemProperty {
    @JvmStatic
    fun getString(key: String): String = try {
        Class.forName("android.os.SystemProperties").getMethod("get", String::class.java)
            .invoke(null, key)?.toString() ?: ""
    } catch (e: Exception) {
        ""
    }

    @JvmStatic
    fun getBoolean(key: String): Boolean = getString(key).lowercase() in listOf("1", "true", "on")
}
