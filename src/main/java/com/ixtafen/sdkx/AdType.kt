package com.ixtafen.sdkx

/**
 * The ad formats; callers compare the lower-cased name ("video", "interstitial", ...).
 */
enum class AdType {
    VIDEO, INTERSTITIAL, BANNER, SPLASH, NATIVE
}
