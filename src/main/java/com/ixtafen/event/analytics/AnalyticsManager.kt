/*
 * Routes analytics events and user properties to Firebase, Umeng and YiFan, either through each
 * library directly or through SdkX when SdkX is enabled and present. Each platform has a support
 * flag, found by loading its class at construction, and an enable flag, set by
 * checkPlatform(platforms). The enable getters combine these two flags with EwEventSDK dispatching
 * overrides. Every logEvent overload merges in the shared default parameters, calls the three
 * platform loggers and adds up the flags they return. It then passes that sum to listeners,
 * DebuggerEvent, DBHelper and EventLog. User properties are also persisted in the "ew_analytics"
 * preferences, which the property readers at the end query.
 */
package com.ixtafen.event.analytics

import android.app.Activity
import android.content.Context
import android.os.Bundle
import app.listeners.CallbackRegistry
import listener.OnEventActionListener
import exception.MissingDependencyException
import com.ixtafen.event.EwEventSDK
import com.ixtafen.event.database.DBHelper
import com.ixtafen.event.debugger.DebuggerEvent
import com.ixtafen.event.log.EventLog
import com.ixtafen.pool.GlobalPool
import com.ixtafen.pool.expand.SpfHelper
import com.ixtafen.sdkx.EventEndPoint
import com.ixtafen.sdkx.SdkX
import com.ixtafen.sdkx.SdkXComponent
import com.fineboost.sdk.dataacqu.YFDataAgent
import com.google.firebase.analytics.FirebaseAnalytics
import com.umeng.analytics.MobclickAgent
import java.util.concurrent.ConcurrentHashMap

/**
 * 公共数据管理类
 */
open class AnalyticsManager (private val listeners: CallbackRegistry<OnEventActionListener>) {
    /**
     * Set by checkPlatform(platforms) only after the matching library was found, and read by the
     * enable getters when no platform is forcing dispatch.
     */
    private var enableFirebaseFlag = false
    private var enableUmengFlag = false
    private var enableYiFanFlag = false

    /**
     * Backing value for enableSdkX. Its setter keeps it false when SdkX is absent.
     */
    private var enableSdkXFlag = false
    /**
     * Records whether each library's class could be loaded. These flags are set once in init and
     * never cleared.
     */
    private var supportFirebase = false
    private var supportUmeng = false
    private var supportYifan = false
    private var supportSdkX = false

    /**
     * Shared defaults that are copied at the start of each logEvent and merged into the event
     * parameters.
     */
    private val defaultEventParameters = ConcurrentHashMap<String, Any>()

    companion object {
        // Shared by all instances. It silences Umeng unless UMENG.isDispatching forces Umeng on.
        private var disableUmengLog = false
        fun setDisableUmengLog(isDisable: Boolean) {
            disableUmengLog = isDisable
        }
    }

    init {
        // Support flags must be known before any enable getter is read.
        checkPlatform()
        // Registers PrefixMapper so that GlobalPool resolves "pp_"-prefixed keys to stored user
        // properties.
        GlobalPool.addFactory(PrefixMapper)
    }

    private fun checkPlatform() {
        try {
            // Resolving the class literal throws when the library is not on the classpath, and the
            // catch then leaves the support flag false.
            if (com.google.firebase.analytics.FirebaseAnalytics::class.java != null) {
                supportFirebase = true
            }
        } catch (e: Throwable) {
        }
        try {
            if (com.umeng.analytics.MobclickAgent::class.java != null) {
                supportUmeng = true
            }
        } catch (e: Throwable) {
        }
        try {
            if (com.fineboost.sdk.dataacqu.YFDataAgent::class.java != null) {
                supportYifan = true
            }
        } catch (e: Throwable) {
        }
        try {
            if (SdkXComponent::class.java != null) {
                supportSdkX = true
            }
        } catch (e: Throwable) {
        }
    }

    /**
     * A dispatching override wins over configuration. FIREBASE dispatching forces true, UMENG or
     * YIFAN dispatching forces false, and otherwise the flag from checkPlatform decides. All of
     * this reads false without the library.
     */
    private val enableFirebase: Boolean
        get() = supportFirebase && when {
            EwEventSDK.FIREBASE.isDispatching -> true
            EwEventSDK.UMENG.isDispatching || EwEventSDK.YIFAN.isDispatching -> false
            else -> enableFirebaseFlag
        }

    @Suppress("DeprecatedCallableAddReplaceWith")
    @Deprecated(message = "一帆已移除相关调用方法")
    open fun onCreate(activity: Activity) {}
    @Suppress("DeprecatedCallableAddReplaceWith")
    @Deprecated(message = "一帆已移除相关调用方法")
    open fun onDestroy(activity: Activity) {}
    @Deprecated(message = "废弃")
    open fun onPause(activity: Activity) {}
    @Deprecated(message = "废弃")
    open fun onResume(activity: Activity) {}

    open fun setLogEnabled(enable: Boolean) {}

    /**
     * Returns FIREBASE's flag when the event was sent and 0 otherwise, so callers can add the
     * results of the three loggers into one platform sum.
     */
    private fun logFirebaseEvent(context: Context, event: String, params: Map<String, Any>?): Int {
        if (!enableFirebase) return 0
        if (enableSdkX) {
            SdkX.trackEvent(EventEndPoint.FIREBASE, event, params)
        } else {
            // Null params are passed as null rather than as an empty Bundle.
            FirebaseAnalytics.getInstance(context).logEvent(event, params?.let { mapToBundle(it) })
        }
        return EwEventSDK.FIREBASE.flag
    }

    /**
     * Reads false whenever SdkX is absent, and the setter stores only value && supportSdkX.
     */
    internal var enableSdkX: Boolean
        get() = if (!supportSdkX) false else enableSdkXFlag
        set(value) {
            enableSdkXFlag = value && supportSdkX
        }

    /**
     * Same precedence as enableFirebase, but the shared disableUmengLog also turns Umeng off
     * unless UMENG itself is dispatching.
     */
    protected var enableUmeng: Boolean
        get() = supportUmeng && when {
            EwEventSDK.UMENG.isDispatching -> true
            disableUmengLog || EwEventSDK.FIREBASE.isDispatching || EwEventSDK.YIFAN.isDispatching -> false
            else -> enableUmengFlag
        }
        set(value) {
            enableUmengFlag = value
        }

    private fun logUmengEvent(context: Context, event: String, params: Map<String, Any>?): Int {
        if (!enableUmeng) return 0
        if (enableSdkX) {
            SdkX.trackEvent(EventEndPoint.UMENG, event, params)
        } else {
            // Without params, the plain onEvent overload is used.
            if (params == null) MobclickAgent.onEvent(context, event)
            else MobclickAgent.onEventObject(context, event, params)
        }
        return EwEventSDK.UMENG.flag
    }

    /**
     * Same precedence as enableFirebase, with YIFAN as the platform that forces itself on.
     */
    protected var enableYiFan: Boolean
        get() = supportYifan && when {
            EwEventSDK.YIFAN.isDispatching -> true
            EwEventSDK.FIREBASE.isDispatching || EwEventSDK.UMENG.isDispatching -> false
            else -> enableYiFanFlag
        }
        set(value) {
            enableYiFanFlag = value
        }

    private fun logYiFanEvent(event: String, params: Map<String, Any>?): Int {
        if (!enableYiFan) return 0
        if (enableSdkX) {
            SdkX.trackEvent(EventEndPoint.YF, event, params)
        } else {
            @Suppress("DEPRECATION")
            YFDataAgent.trackEvents(event, params)
        }
        return EwEventSDK.YIFAN.flag
    }

    /**
     * Int, Long, Boolean, String, Float and Double keep their type. Anything else is stored as its
     * toString(); for example, a List [1, 2] becomes the string "[1, 2]".
     */
    private fun mapToBundle(map: Map<String, Any>): Bundle {
        val bundle = Bundle()
        for ((key, value) in map) {
            when (value) {
                is Int -> bundle.putInt(key, value)
                is Long -> bundle.putLong(key, value)
                is Boolean -> bundle.putBoolean(key, value)
                is String -> bundle.putString(key, value)
                is Float -> bundle.putFloat(key, value)
                is Double -> bundle.putDouble(key, value)
                else -> bundle.putString(key, value.toString())
            }
        }
        return bundle
    }

    @Suppress("DEPRECATION")
    private fun bundleToMap(bundle: Bundle, map: HashMap<String, Any> = HashMap()): HashMap<String, Any> {
        bundle.keySet().forEach {
            val value = bundle[it]
            if (value != null) {
                map[it] = value
            }
        }
        return map
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun checkPlatform(platforms: Array<EwEventSDK.Platform>) {
        if (platforms.contains(EwEventSDK.Platform.FIREBASE)) {
            if (!supportFirebase) {
                throw MissingDependencyException("未集成com.google.firebase:firebase-analytics依赖库")
            } else {
                enableFirebaseFlag = true
            }
        }
        if (platforms.contains(EwEventSDK.Platform.UMENG)) {
            if (!supportUmeng) {
                throw MissingDependencyException("未集成com.umeng.umsdk:common依赖库")
            } else {
                enableUmeng = true
            }
        }
        if (platforms.contains(EwEventSDK.Platform.YIFAN)) {
            if (!supportYifan) {
                throw MissingDependencyException("未集成com.fineboost.sdk:dataacqu依赖库")
            } else {
                enableYiFan = true
            }
        }
    }

    /**
     * Umeng never receives properties. Firebase and the stored copy get the toString() of the
     * value, while SdkX and YiFan get the original object.
     */
    open fun setUserProperty(context: Context, propertyName: String, propertyValue: Any) {
        val value = propertyValue.toString()
        var platformFlags = 0
        if (enableFirebase) {
            if (enableSdkX) {
                SdkX.setUserProperty(EventEndPoint.FIREBASE, propertyName, propertyValue)
            } else {
                FirebaseAnalytics.getInstance(context).setUserProperty(propertyName, value)
            }
            platformFlags += EwEventSDK.FIREBASE.flag
        }
        if (enableYiFan) {
            if (enableSdkX) {
                SdkX.setUserProperty(EventEndPoint.YF, propertyName, propertyValue)
            } else {
                @Suppress("DEPRECATION")
                YFDataAgent.trackUserSet(mapOf(propertyName to propertyValue))
            }
            platformFlags += EwEventSDK.YIFAN.flag
        }

        // Persisted even when no platform is enabled. propertiesMap, propertyValue and
        // propertyNames read this store.
        SpfHelper.set(propertyName, value, "ew_analytics")
        listeners.forEachListener {
            it.onProperty(propertyName, value)
        }

        DebuggerEvent.trackProperty(context, propertyName, propertyValue.toString())
        // platformFlags is the sum of the flags of the platforms that took the property, or 0 if
        // none did.
        DBHelper.setUserProperty(propertyName, value, platformFlags)
        EventLog.i?.info("设置用户属性", "$propertyName=$value",
            EventLog.getPlatforms(platformFlags))
    }

    fun logEvent(context: Context, event: String) {
        // Params are a snapshot of the defaults, or null when there are none.
        val params = defaultEventParameters.let {
            if (it.isNotEmpty()) {
                HashMap(it)
            } else null
        }
        // Firebase gets null params here, because its defaults are pushed separately by
        // addDefaultEventParameters. Umeng and YiFan get the snapshot. For example, with only
        // Umeng enabled, the sum equals UMENG.flag.
        val platformFlags = logFirebaseEvent(context, event, null) + logUmengEvent(context, event, params) + logYiFanEvent(event, params)
        listeners.forEachListener {
            it.onEvent(event, params)
        }

        DebuggerEvent.trackEvent(context, event, params)
        DBHelper.logEvent(event, params, platformFlags)
        EventLog.i?.info(event, EventLog.getPlatforms(platformFlags))
        EwEventSDK.getOnAnalyticsListener()
    }

    fun logEvent(context: Context, event: String, params: Bundle) {
        // Defaults are copied first so that bundle values override them. For example, defaults
        // {a=1} and a bundle {a=2, b=3} give {a=2, b=3}.
        val map = bundleToMap(params, HashMap(defaultEventParameters))
        val platformFlags = logFirebaseEvent(context, event, map) + logUmengEvent(context, event, map) + logYiFanEvent(event, map)
        listeners.forEachListener {
            it.onEvent(event, map)
        }

        DebuggerEvent.trackEvent(context, event, map)
        DBHelper.logEvent(event, map, platformFlags)
        EventLog.i?.info(event, map, EventLog.getPlatforms(platformFlags))
        EwEventSDK.getOnAnalyticsListener()
    }

    fun logEvent(context: Context, event: String, params: Map<String, Any>) {
        // Caller params override defaults that share a key, and the defaults map itself is left
        // unchanged.
        val map = HashMap(defaultEventParameters).apply {
            putAll(params)
        }
        val platformFlags = logFirebaseEvent(context, event, map) + logUmengEvent(context, event, map) + logYiFanEvent(event, map)
        listeners.forEachListener {
            it.onEvent(event, map)
        }

        DebuggerEvent.trackEvent(context, event, map)
        DBHelper.logEvent(event, map, platformFlags)
        EventLog.i?.info(event, map, EventLog.getPlatforms(platformFlags))
        EwEventSDK.getOnAnalyticsListener()
    }

    /**
     * 添加默认参数，在之后的日志记录操作中都会包含此参数
     */
    fun addDefaultEventParameters(context: Context, key: String, value: Any) {
        // Replaces any existing value for the key.
        defaultEventParameters[key] = value
        if (enableFirebase) {
            // Resends the whole default map, calling Firebase directly even when SdkX is enabled.
            FirebaseAnalytics.getInstance(context).setDefaultEventParameters(mapToBundle(defaultEventParameters))
        }
        // Mirrors the default into GlobalPool under the same key.
        GlobalPool.setValue(key, value)
        EventLog.i?.info("添加默认埋点参数", "$key=$value")
    }

    fun removeDefaultEventParameters(context: Context, key: String) {
        // Clears the GlobalPool entry before the key is removed locally.
        GlobalPool.getEntry(key).setValue(null)
        // value is null when the key was not present, and that null is what gets logged.
        val value = defaultEventParameters.remove(key)
        if (enableFirebase) {
            FirebaseAnalytics.getInstance(context).setDefaultEventParameters(mapToBundle(defaultEventParameters))
        }
        EventLog.i?.info("移除默认埋点参数", "$key->$value")
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun propertiesMap(): Map<String, String> {
        val map = SpfHelper.getSpf("ew_analytics")?.all
        // Every stored value is converted with toString(). An empty HashMap is returned when the
        // preferences are unavailable.
        val properties = if (map == null) HashMap() else LinkedHashMap<String, String>(map.size)
        map?.forEach {
            properties[it.key] = it.value.toString()
        }
        return properties
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun propertyValue(name: String): String? {
        return SpfHelper.getString(name, "ew_analytics")
    }

    /**
     * Returns an empty set when the preferences are unavailable.
     */
    fun propertyNames() = (SpfHelper.getSpf("ew_analytics")?.all?.keys ?: HashSet()) as Set<String>

}
