package com.ixtafen.sdkx

/**
 * @param value The revenue of one ad
 * @param currencyCode The currency code like USD, CNY
 */
data class AdRevenue(val value: Double, val currencyCode: String)
