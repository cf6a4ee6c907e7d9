package com.ixtafen.ads

import android.app.Activity
import android.os.Handler
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxError
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdResult
import com.ixtafen.sdkx.AdRevenue
import com.ixtafen.sdkx.AdType

abstract class BaseAdLoader(
    private val activity: Activity,
    val adUnitId: String,
    private val listener: AdListener,
    private var ecpmLayers: List<Pair<Double, String>>? = null
) {

    protected var ecpm = 0.0
    protected var oneshotCallback: ((AdResult) -> Unit)? = null
    protected var initRetryCount = 2
    protected var maxRetryCount = 6
    protected val handler = Handler(activity.mainLooper)
    protected val isDummy = adUnitId.isNotValid()
    protected var checkNetwork = true

    // Picks the unit id of the highest ecpm layer below the current ecpm
    protected fun findId(): String {
        val layers = ecpmLayers
        if (layers.isNullOrEmpty()) {
            return adUnitId
        }
        return if (ecpm == 0.0) {
            layers[0].second
        } else {
            for (i in layers.indices.reversed()) {
                if (ecpm > layers[i].first) {
                    return layers[i].second
                }
            }
            adUnitId
        }
    }

    abstract fun show(callback: ((AdResult) -> Unit)? = null)
    abstract fun isLoaded(): Boolean

    /**
     * A loaded ad always outranks an unloaded one. ecpm only decides between two in the same
     * state.
     */
    operator fun compareTo(other: BaseAdLoader): Int = when {
        isLoaded() && !other.isLoaded() -> 1
        !isLoaded() && other.isLoaded() -> -1
        ecpm > other.ecpm -> 1
        ecpm < other.ecpm -> -1
        else -> 0
    }

    companion object {
        /**
         * Returns null only when both are null. Ties go to right.
         */
        fun higherOf(left: BaseAdLoader?, right: BaseAdLoader?): BaseAdLoader? = when {
            left == null && right != null -> right
            left != null && right == null -> left
            left == null -> null
            else -> if (left.compareTo(right!!) > 0) left else right
        }
    }

    /**
     * The callback is cleared, so each show gets at most one result.
     */
    fun sendResult(result: AdResult) {
        oneshotCallback?.invoke(result)
        oneshotCallback = null
    }
}

/**
 * The sdkx Ad of a MAX ad: its type from the format, the revenue in USD when one is given, and the
 * MaxAd itself as rawInfo for the revenue trackers.
 */
internal fun MaxAd.toAd(revenue: Double? = null) = Ad(
    when (format) {
        MaxAdFormat.REWARDED -> AdType.VIDEO
        MaxAdFormat.INTERSTITIAL -> AdType.INTERSTITIAL
        MaxAdFormat.APP_OPEN -> AdType.SPLASH
        MaxAdFormat.NATIVE -> AdType.NATIVE
        else -> AdType.BANNER
    },
    networkName, adUnitId, revenue?.let { AdRevenue(it, "USD") }, this
)

@JvmName("toAdOf")
internal fun toAd(ad: MaxAd, revenue: Double? = null) = ad.toAd(revenue)

/**
 * Retry delays double after a no-fill (MAX error 204), since inventory does not come back sooner.
 */
internal fun delayFactor(error: MaxError): Long = if (error.code == 204) 2L else 1L
