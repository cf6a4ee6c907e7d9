/*
 * Refreshes the shared isNetworkConnected flag from ConnectivityManager's active network when a
 * broadcast with the configured action arrives, then passes the new value to every registered
 * network callback.
 */
package com.ixtafen.ads

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

class NetworkChangeReceiver(private val action: String, private val connectivityManager: ConnectivityManager) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == action) {
            isNetworkConnected = connectivityManager.activeNetworkInfo?.isConnected ?: false
            networkCallbacks.forEach {
                it(isNetworkConnected)
            }
        }
    }
}
