package utils

import android.content.Context
import android.net.ConnectivityManager
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

object NetworkChecker {
    /**
     * The outside host of the reachability ping and the server clock: the system property
     * "ewpolicy.ping.host" when set (runs and tests point it at this machine), else the given one.
     */
    @JvmStatic
    val host: String
        get() = System.getProperty("ewpolicy.ping.host") ?: "https://www.apple.com"

    /** Whether the device has a connected network. */
    @JvmStatic
    fun isReachable(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        @Suppress("DEPRECATION")
        return cm.activeNetworkInfo?.isConnected == true
    }

    /** Up to count requests to url until one is answered; true when one was. */
    @JvmStatic
    fun ping(url: String, count: Int, context: Context): Boolean {
        repeat(count) { if (serverDate(url) != null) return true }
        return false
    }

    /** The Date header of a HEAD request to url: 0 when the answer has none, null when none came. */
    internal fun serverDate(url: String): Long? = try {
        (URL(url).openConnection() as HttpURLConnection).run {
            requestMethod = "HEAD"
            connectTimeout = 5000
            readTimeout = 5000
            try {
                responseCode
                date
            } finally {
                disconnect()
            }
        }
    } catch (e: IOException) {
        null
    }
}
