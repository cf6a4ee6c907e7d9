/*
 * Declares a component in which every member has a default, so an implementation overrides only
 * what it supports. The defaults do nothing, return fixed values, or call the given callback at
 * once as if the step had passed. Some callbacks, such as onDismiss, onExit of checkGameTime and
 * onRate, are never called by default.
 */
package com.ixtafen.sdkx

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatActivity

interface SdkXComponent {
    val uniqueId: String get() = ""

    val channel: String get() = ""

    fun hasAdCard(): Boolean = false

    fun verifyPurchase(purchase: Purchase) {
        // default do nothing
    }

    fun setUserProperty(endPoint: EventEndPoint, key: String, value: Any) {
        // default do nothing
    }

    fun trackEvent(endPoint: EventEndPoint, key: String, params: Map<String, Any?>?) {
        // default do nothing
    }

    fun showAdCard(eventParams: Map<String, Any?>) {
        // default do nothing
    }

    fun getOnlineParam(key: String): String = ""

    fun showSchoolAgeDialog(activity: Activity, age: Int, onDismiss: () -> Unit) {
        // default do nothing
    }

    /**
     * By default no dialog is shown, and the callback reports success with isForce set to true.
     */
    fun showRealNameAuthDialog(activity: Activity, callback: (isSuccess:  Boolean, isForce: Boolean) -> Unit) {
        callback(true, true)
    }

    fun isGameTime(): Boolean = true

    /**
     * Returning false without calling onExit means the default never ends the game on time
     * grounds.
     */
    fun checkGameTime(context: Context, onExit: () -> Unit): Boolean = false

    fun checkNetworkAvailable(activity: Activity): Boolean  = true

    fun exit(activity: Activity, onExit: () -> Unit) {
        onExit()
    }


    fun showFeedback() {
        // default do nothing
    }

    fun showTerms(activity: Activity) {
        // default do nothing
    }

    fun showPrivatePolicy(activity: Activity) {
        // default do nothing
    }

    fun showRateDialog(activity: Activity, isPublicRelease: Boolean) {
        // default do nothing
    }

    fun showRateDialog(activity: Activity, isPublicRelease: Boolean, rateThreshold: Int, onRate: ((flags: Int) -> Unit)? = null) {
        // default do nothing
    }

    /**
     * Makes exactly one callback. For example, actions [A, B] gives callback(B, true), while a
     * null or empty list reports CHECK_GAME_TIME as succeeded.
     */
    fun launchFlow(
        activity: AppCompatActivity,
        actions: List<LaunchAction>? = null,
        callback: (action: LaunchAction, success: Boolean) -> Unit
    ) {
        if (actions?.isNotEmpty() == true) {
            callback(actions[actions.size-1], true)
        } else {
            callback(LaunchAction.CHECK_GAME_TIME, true)
        }
    }
}
