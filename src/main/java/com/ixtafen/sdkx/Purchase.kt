package com.ixtafen.sdkx

/**
 * A store purchase as verifyPurchase reports it to the purchase tracker.
 */
data class Purchase(
    val type: Type,
    val skuId: String,
    val price: String,
    val priceMicros: Long,
    val currencyCode: String,
    val orderId: String,
    val purchaseToken: String,
    val purchaseTime: Long
) {
    enum class Type { INAPP, SUBS }
}
