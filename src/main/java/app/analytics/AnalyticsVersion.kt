package app.analytics

import com.ixtafen.pool.expand.SpfHelper

/**
 * The analytics SDK version an earlier run recorded in "ew_analytics" (0 when none did); config
 * data saved by versions before 42 sits under the older key.
 */
class AnalyticsVersion private constructor() {
    val lastVersion: Int get() = SpfHelper.getInt("ew_sdk_version", 0, "ew_analytics")

    companion object {
        @JvmStatic
        val instance = AnalyticsVersion()
    }
}
