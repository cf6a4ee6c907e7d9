package com.ixtafen.sdkx

/**
 * How a shown ad ended: it failed, it was watched (closed), or it earned its reward.
 */
enum class AdResult {
    FAIL, COMPLETE, REWARD
}
