package com.ixtafen.sdkx

/**
 * @param type The type of ad @see [AdType]
 * @param networkName The network name of provider
 * @param adUnitId The unit id of ad
 * @param revenue The revenue object which contains revenue and currencyCode
 */
data class Ad(
    val type: AdType,
    val networkName: String,
    val adUnitId: String,
    val revenue: AdRevenue? = null,
    val rawInfo: Any? = null
)
