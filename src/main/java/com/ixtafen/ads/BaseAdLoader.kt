package com.ixtafen.ads

import android.app.Activity
import android.os.Handler
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdResult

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
    protected val isDummy = isNotValid(adUnitId)
    protected var checkNetwork = true

    // Picks the unit id of the highest ecpm layer below the current ecpm
    protected fun findId(): String {
        val l = ecpmLayers
        if (l.isNullOrEmpty()) {
            return adUnitId
        }
        return if (ecpm == 0.0) {
            l[0].second
        } else {
            for (i in l.indices.reversed()) {
                if (ecpm > l[i].first) {
                    return l[i].second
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
    fun compareTo(other: BaseAdLoader): Int = when {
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
