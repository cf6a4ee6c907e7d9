/*
 * Adds up ad revenue across app launches in SharedPreferences under prefKey. Each time the running
 * total exceeds the threshold, it logs a Firebase event named eventKey with that total and then
 * starts again from zero.
 */
package com.ixtafen.ads

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdRevenue
import com.ixtafen.sdkx.WrapAdListener
import com.google.firebase.analytics.FirebaseAnalytics

class RevenueAccumulator(
    adListener: AdListener,
    context: Context,
    private val firebaseAnalytics: FirebaseAnalytics,
    private val prefKey: String,
    private val eventKey: String,
    private val threshold: Float
) : WrapAdListener(adListener) {

    private val prefs = context.getSharedPreferences(".taichi", Context.MODE_PRIVATE)
    private var editor: SharedPreferences.Editor? = prefs.edit()

    /**
     * The running total is restored from storage, so it carries over between launches, and it
     * starts at 0 when nothing is stored yet.
     */
    private var accumulatedRevenue = prefs.getFloat(prefKey, 0f)


    private fun accumulateRevenue(revenue: AdRevenue) {
        accumulatedRevenue += revenue.value.toFloat()
        // The comparison is strict. Example: with a threshold of 0.01 and a stored total of 0.008,
        // a revenue of 0.003 makes 0.011, which fires the event with 0.011 and resets the total to
        // 0. A total exactly equal to the threshold does not fire.
        if (accumulatedRevenue > threshold) {
            log("taichi event:$eventKey value:$accumulatedRevenue")
            val bundle = Bundle().apply {
                putDouble("value", accumulatedRevenue.toDouble())
                // The currency comes from the latest revenue only, even when the total spans
                // several revenues.
                putString("currency", revenue.currencyCode)
            }
            firebaseAnalytics.logEvent(eventKey, bundle)
            accumulatedRevenue = 0f
        }
        // The total is saved after every revenue, including the reset to 0, so a restart neither
        // resends nor loses progress.
        editor?.putFloat(prefKey, accumulatedRevenue)
        editor?.apply()
    }

    override fun onAdRevenue(ad: Ad) {
        super.onAdRevenue(ad)
        ad.revenue?.let {
            accumulateRevenue(it)
        }
    }
}
