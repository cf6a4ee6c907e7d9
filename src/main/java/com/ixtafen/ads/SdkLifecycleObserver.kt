/*
 * Forwards the Play install referrer to Adjust once per install. The first activity creation seen
 * by this observer starts a background connection to the referrer service. A preference flag,
 * written only after the send, stops later launches from repeating the work.
 */
package com.ixtafen.ads

import android.app.Activity
import android.os.Bundle
import android.os.RemoteException
import com.adjust.sdk.Adjust
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import kotlin.concurrent.thread

class SdkLifecycleObserver : ActivityLifecycleAdapter() {
    /**
     * Makes sure only the first onActivityCreated for this instance can start the check.
     */
    private var referrerCheckStarted = false

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (!referrerCheckStarted) {
            referrerCheckStarted = true
            // The flag stays false after a failed connection, a non-OK code or a RemoteException,
            // so a later process start tries again.
            if (!prefs(activity).getBoolean("checkedInstallReferrer", false)) {
                thread {
                    val referrerClient = InstallReferrerClient.newBuilder(activity).build()
                    referrerClient.startConnection(object : InstallReferrerStateListener {
                        override fun onInstallReferrerSetupFinished(responseCode: Int) {
                            when (responseCode) {
                                InstallReferrerClient.InstallReferrerResponse.OK -> {
                                    val response: ReferrerDetails = try {
                                        referrerClient.installReferrer
                                    } catch (e: RemoteException) {
                                        e.printStackTrace()
                                        referrerClient.endConnection()
                                        return
                                    }
                                    val referrerUrl = response.installReferrer
                                    // The send and the preference write run on their own thread,
                                    // and the connection is closed without waiting for them.
                                    // referrerUrl has already been read by then.
                                    thread {
                                        Adjust.getDefaultInstance().sendReferrer(referrerUrl, activity)
                                        val editor = prefs(activity).edit()
                                        editor.putBoolean("checkedInstallReferrer", true)
                                        editor.apply()
                                    }
                                    referrerClient.endConnection()
                                }
                                else -> referrerClient.endConnection()
                            }
                        }

                        // A disconnect is ignored, and no reconnect is attempted.
                        override fun onInstallReferrerServiceDisconnected() {
                        }
                    })
                }
            }
        }
    }

    override fun onActivityResumed(activity: Activity) {
    }
}
