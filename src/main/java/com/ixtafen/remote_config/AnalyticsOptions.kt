package com.ixtafen.remote_config

/** The analytics platforms and remote config source the start actions choose from. */
object AnalyticsOptions {
    enum class AnalyticsPlatform { FIREBASE, UMENG, YIFAN }

    enum class RemoteSource { FIREBASE, UMENG, YIFAN, SDKX }
}
