/*
 * Wraps an existing Application so that application info from this context's package manager
 * carries an APP_STORE meta-data entry set to SdkX.channel. The constructor attaches the wrapped
 * application as the base context, so context calls resolve through it. Lifecycle methods and
 * callback registration are forwarded straight to the wrapped instance without calling super, and
 * the suppressed lint check covers those missing super calls.
 */
package com.ixtafen.ads

import android.annotation.SuppressLint
import android.app.Application
import android.content.ComponentCallbacks
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Bundle

/**
 * Delegates to the wrapped [Application] and reports the SDK channel as `APP_STORE`
 * meta-data through its package manager.
 */
@SuppressLint("MissingSuperCall")
class MetaInjectApplication(private val application: Application) : Application() {

    init {
        // Attaching in init lets context-backed methods work as soon as the wrapper is
        // constructed.
        attachBaseContext(application)
    }

    /**
     * Only getApplicationInfo(String, Int) is overridden; every other lookup is inherited from
     * ContextPackageManager.
     */
    class PackageManagerWrapper(manager: PackageManager) : ContextPackageManager(manager) {

        override fun getApplicationInfo(packageName: String, flags: Int): ApplicationInfo {
            return super.getApplicationInfo(packageName, flags).apply {
                // An application with no meta-data has a null Bundle, so one is created before
                // writing.
                if (metaData == null) {
                    metaData = Bundle()
                }
                // Any APP_STORE value already present is overwritten with the current channel.
                metaData.putString("APP_STORE", SdkX.channel)
            }
        }

    }

    override fun getPackageManager(): PackageManager {
        // Every call builds a new wrapper around the package manager obtained through the base
        // context.
        return PackageManagerWrapper(super.getPackageManager())
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        application.onConfigurationChanged(newConfig)
    }

    override fun onCreate() {
        application.onCreate()
    }

    override fun onLowMemory() {
        application.onLowMemory()
    }

    override fun onTerminate() {
        application.onTerminate()
    }

    override fun onTrimMemory(level: Int) {
        application.onTrimMemory(level)
    }

    override fun registerActivityLifecycleCallbacks(callback: ActivityLifecycleCallbacks?) {
        // Registration goes to the wrapped application, so its callbacks are the ones the system
        // delivers to.
        application.registerActivityLifecycleCallbacks(callback)
    }

    override fun registerComponentCallbacks(callback: ComponentCallbacks?) {
        application.registerComponentCallbacks(callback)
    }

    override fun registerOnProvideAssistDataListener(callback: OnProvideAssistDataListener?) {
        application.registerOnProvideAssistDataListener(callback)
    }

    override fun unregisterActivityLifecycleCallbacks(callback: ActivityLifecycleCallbacks?) {
        application.unregisterActivityLifecycleCallbacks(callback)
    }

    override fun unregisterComponentCallbacks(callback: ComponentCallbacks?) {
        application.unregisterComponentCallbacks(callback)
    }

    override fun unregisterOnProvideAssistDataListener(callback: OnProvideAssistDataListener?) {
        application.unregisterOnProvideAssistDataListener(callback)
    }

}
