/*
 * Fronts the analytics layer with one object that forwards every call to an implementation chosen
 * at call time. Before initialize runs, calls reach a default AnalyticsManager. Afterwards they
 * reach the DefaultAnalyticsManager built for the chosen platforms. Both implementations receive
 * the same listener registry, so listeners added at any time stay attached across the switch.
 * Adjust events go separately through SdkX or Adjust. The channel from ewconfig.properties is
 * stored as a user property once, on the task queue.
 */
package com.ixtafen.event

import listener.OnAnalyticsListener
import listener.OnEventActionListener
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import app.listeners.CallbackRegistry
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.ixtafen.event.analytics.AnalyticsManager
import com.ixtafen.event.analytics.DefaultAnalyticsManager
import com.ixtafen.event.database.DBHelper
import com.ixtafen.event.debugger.DebuggerEvent
import com.ixtafen.event.log.EventLog
import com.ixtafen.sdkx.EventEndPoint
import com.ixtafen.pool.GlobalPool
import com.ixtafen.sdkx.SdkX
import util.TaskQueue
import java.io.IOException
import java.io.InputStream
import java.util.Properties
import kotlin.ReplaceWith
import kotlin.jvm.JvmStatic

object EwEventSDK {

    /**
     * Each platform carries a distinct single-bit flag value.
     */
    enum class Platform constructor(val flag: Int) {
        FIREBASE(0x01), UMENG(0x02),YIFAN(0x04);

        // true while an event or user property is being forwarded through this platform
        var isDispatching: Boolean = false
            private set

        /**
         * The flag is raised only while block runs, so code reached from a Platform entry point
         * can read isDispatching as true during that call.
         */
        private fun dispatch(block: () -> Unit) {
            isDispatching = true
            block()
            isDispatching = false
        }

        /**
         * Routes through the same EwEventSDK.logEvent a direct caller would use; the only
         * difference is the dispatching flag.
         */
        fun logEvent(context: Context, event: String, params: Map<String, Any>) {
            dispatch { EwEventSDK.logEvent(context, event, params) }
        }

        fun setUserProperty(context: Context, propertyName: String, propertyValue: Any) {
            dispatch { EwEventSDK.setUserProperty(context, propertyName, propertyValue) }
        }
    }

    @JvmStatic
    val FIREBASE: Platform = Platform.FIREBASE
    @JvmStatic
    val UMENG: Platform = Platform.UMENG
    @JvmStatic
    val YIFAN: Platform = Platform.YIFAN

    @JvmStatic
    fun disableUmengLog() {
        AnalyticsManager.setDisableUmengLog(true)
    }

    /**
     * Handed to both implementations at construction, so one registry serves before and after
     * initialize.
     */
    private var listeners = CallbackRegistry<OnEventActionListener>()

    @JvmStatic
    fun addOnEventActionListener(listener: OnEventActionListener) {
        listeners.addListener(listener)
    }

    @JvmStatic
    fun removeOnEventActionListener(listener: OnEventActionListener) {
        listeners.removeListener(listener)
    }

    private var defaultImp = AnalyticsManager(listeners)

    /**
     * Stays null until initialize assigns it.
     */
    private var initedImp: DefaultAnalyticsManager? = null

    /**
     * Re-evaluated on every access, so calls switch to the initialized implementation as soon as
     * initedImp is set.
     */
    private val analyticsProxy get() = initedImp ?: defaultImp

    @JvmStatic
    fun propertyNames(): Set<String> = analyticsProxy.propertyNames()

    @JvmStatic
    fun propertyValue(name: String) = analyticsProxy.propertyValue(name)

    @JvmStatic
    fun propertiesMap() = analyticsProxy.propertiesMap()

    @JvmStatic
    fun logEvent(context: Context, event: String)
            = analyticsProxy.logEvent(context, event)

    @JvmStatic
    fun logEvent(context: Context, event: String, params: Map<String, Any>)
            = analyticsProxy.logEvent(context, event, params)

    @JvmStatic
    fun logEvent(context: Context, event: String, params: Bundle)
            = analyticsProxy.logEvent(context, event, params)

    @JvmStatic
    fun setUserProperty(context: Context, propertyName: String, propertyValue: Any)
            = analyticsProxy.setUserProperty(context, propertyName, propertyValue)

    /**
     * The cast selects the Any overload; without it this call would resolve to itself and recurse.
     */
    @JvmStatic
    fun setUserProperty(context: Context, propertyName: String, propertyValue: String)
            = setUserProperty(context, propertyName, propertyValue as Any)

    @JvmStatic
    fun onResume(activity: Activity) = analyticsProxy.onResume(activity)
    @JvmStatic
    fun onPause(activity: Activity) = analyticsProxy.onPause(activity)

    @Deprecated("一帆已移除相关调用方法")
    @JvmStatic
    fun onCreate(activity: Activity) = analyticsProxy.onCreate(activity)

    @JvmStatic
    fun onDestroy(activity: Activity) = analyticsProxy.onDestroy(activity)

    @Deprecated("已废弃")
    @JvmStatic
    fun setLogEnabled(enable: Boolean) = analyticsProxy.setLogEnabled(enable)

    @JvmStatic
    fun addDefaultEventParameters(context: Context,key: String,value: Any)
            = analyticsProxy.addDefaultEventParameters(context,key,value)

    @JvmStatic
    fun removeDefaultEventParameters(context: Context,key: String)
            = analyticsProxy.removeDefaultEventParameters(context,key)

    @Suppress("UNUSED_PARAMETER")
    @JvmStatic
    fun setOnAnalyticsListener(listener: OnAnalyticsListener?) {

    }
    @Deprecated("建议改用addOnEventActionListener", ReplaceWith("addOnEventActionListener", "com.ixtafen.event.interf.OnEventActionListener"))
    @JvmStatic
    fun getOnAnalyticsListener(): OnAnalyticsListener? = null

    @JvmStatic
    fun trackAdjustEvent(token: String, revenue: Double) {
        trackAdjustEvent(token)
    }
    @JvmStatic
    fun trackAdjustEvent(token: String) {
        // An empty token returns before the debugger, the tracker or the log is touched.
        if (token.isEmpty()) {
            return
        }
        DebuggerEvent.trackAdjustEvent(token)
        // Reads the flag from the current proxy, so before initialize the default implementation
        // decides the route.
        if (analyticsProxy.enableSdkX) {
            SdkX.trackEvent(EventEndPoint.ADJUST, token, null)
        } else {
            Adjust.trackEvent(AdjustEvent(token))
        }
        EventLog.info("Adjust埋点", token)
    }


    /**
     * Sets up the analytics implementation for the given platforms and records the
     * channel from ewconfig.properties as the "ew_channel" user property.
     */
    @Throws(IOException::class)
    @JvmStatic
    fun initialize(application: Application, platforms: Array<Platform>, useSdkx: Boolean) {
        // The database and pool are set up before the implementation is built. Naming
        // DebuggerEvent alone forces its object initializer to run.
        DBHelper.init(application)
        GlobalPool.init(application)
        // make sure the debugger object is initialized
        DebuggerEvent
        // If the config file is missing, the properties stay empty, channel is null, and no user
        // property is written.
        val property = initializeProperties()
        val channel = property.getProperty("channel")
        run {
            initedImp = DefaultAnalyticsManager(application, platforms, listeners, useSdkx)
            // Queued after initedImp is assigned, so propertyValue reads from the new
            // implementation. A stored "a" with channel "b" writes "b". A matching value writes
            // nothing.
            TaskQueue.enqueue {
                if (channel != null) {
                    if (channel != propertyValue("ew_channel")) {
                        setUserProperty(application, "ew_channel", channel)
                    }
                }
            }
        }

    }

    /**
     * Loads from the class loader's resources. Load failures are swallowed, but the close in
     * finally can still throw the declared IOException.
     */
    @Throws(IOException::class)
    private fun initializeProperties(): Properties {
        val properties = Properties()
        var stream: InputStream? = null
        try {
            val classLoader = EwEventSDK::class.java.classLoader
            if (classLoader != null) {
                stream = classLoader.getResourceAsStream("ewconfig.properties")
            }
            if (stream != null) {
                properties.load(stream)
            }
        } catch (e: Exception) {
            // a missing or unreadable config file leaves the properties empty
        } finally {
            stream?.close()
        }
        return properties
    }

    /**
     * Platforms are checked against the default implementation before storing. If checkPlatform
     * throws, the old value is kept.
     */
    var targetEventPlatforms: Array<Platform> = arrayOf()
        set(value) {
            defaultImp.checkPlatform(value)
            field = value
        }

}
