/*
 * Resolves a requested source id against AbTestSwitch flags and picks a matching platform, then
 * sends every typed getter through one generic helper. That helper calls the subclass's
 * string-based get with the default rendered as text. Subclasses supply get and
 * updateValueHandler. The companion holds the shared forced-value lookups, checking the debugger
 * console first and adb system properties second.
 */
package com.ixtafen.config.core

import abtest.AbTestSwitch
import S.SystemProperty
import app.config.remote.ConfigValue
import app.config.remote.ConfigValueBase
import app.config.remote.StringConfigValue
import com.ixtafen.config.EwConfigSDK.ValueOrigin
import com.ixtafen.config.debugger.Debugger
import com.ixtafen.config.platform.EmptyPlatform
import com.ixtafen.config.platform.FirebasePlatform
import com.ixtafen.config.platform.ConfigPlatform
import com.ixtafen.config.platform.SdkxPlatform
import com.ixtafen.config.platform.UmengPlatform
import com.ixtafen.config.platform.YifanPlatform
import com.ixtafen.debugger.DebuggerDataManager
import com.ixtafen.pool.StateEntry

abstract class DataManager(@RemoteSource source: Int) {

    /**
     * A known id whose flag is off becomes NOT_SUPPORT, e.g. UMENG (2) with Umeng disabled becomes
     * 6; any other id is kept unchanged.
     */
    @RemoteSource
    internal val source = when (source) {
        FIREBASE -> if (AbTestSwitch.isFirebaseEnabled()) FIREBASE else NOT_SUPPORT
        UMENG -> if (AbTestSwitch.isUmengEnabled()) UMENG else NOT_SUPPORT
        YIFAN -> if (AbTestSwitch.isYifanEnabled()) YIFAN else NOT_SUPPORT
        SDKX -> if (AbTestSwitch.isSdkxEnabled()) SDKX else NOT_SUPPORT
        else -> source
    }

    /**
     * Reads the resolved this.source, declared above and so already set; a disabled or unknown
     * source gets an EmptyPlatform.
     */
    protected val platform: ConfigPlatform = when (this.source) {
        FIREBASE -> FirebasePlatform()
        UMENG -> UmengPlatform()
        YIFAN -> YifanPlatform()
        SDKX -> SdkxPlatform()
        else -> EmptyPlatform()
    }

    /**
     * Storage hooks with no behavior here: saving does nothing and loading returns null unless a
     * subclass overrides them.
     */
    open fun saveValue(key: String, value: String) {}
    open fun loadValue(key: String): String? = null

    fun getBooleanValue(key: String, defaultValue: Boolean = false): Boolean = get(key, defaultValue) { asBoolean() }
    fun getDoubleValue(key: String, defaultValue: Double = 0.0): Double = get(key, defaultValue) { asDouble() }
    fun getFloatValue(key: String, defaultValue: Float = 0f): Float = get(key, defaultValue) { asFloat() }
    fun getIntValue(key: String, defaultValue: Int = 0): Int = get(key, defaultValue) { asInt() }
    fun getLongValue(key: String, defaultValue: Long = 0L): Long = get(key, defaultValue) { asLong() }
    fun getStringValue(key: String, `default`: String = ""): String = get(key, `default`) { asString() }

    /**
     * Example: getIntValue("k", 5) calls get("k", "5"). A STATIC result returns 5 without parsing.
     * Any other origin is converted with asInt, and a conversion that throws also yields 5.
     */
    private fun <T: Any> get(key: String, defaultValue: T, getValueFunction: ConfigValueBase.() -> T): T {
        val configValue = get(key, defaultValue.toString())
        if (configValue.source != ValueOrigin.STATIC) {
            return try {
                configValue.getValueFunction()
            } catch (e: Exception) {
                defaultValue
            }
        }
        return defaultValue
    }

    abstract fun get(key: String, defaultValue: String? = null): ConfigValueBase

    abstract fun updateValueHandler(stateValue: StateEntry, firstLoad: Boolean)

    @LoadState
    fun loadState(): Int {
        return platform.loadState
    }

    /**
     * Plain runtime-retained markers with no value set, so nothing restricts which ints the
     * annotated members accept.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class RemoteSource

    @Retention(AnnotationRetention.RUNTIME)
    annotation class LoadState

    companion object {
        const val FIREBASE = 1
        const val UMENG = 2
        const val YIFAN = 3
        const val SDKX = 4
        const val NOT_SUPPORT = 6

        const val LOADING = 1
        const val LOADED = 2
        const val NOT_SUPPORT_LOAD_STATE = 3

        /**
         * Read once when the companion initializes; the shown code never reassigns it.
         */
        private var adbConfig = SystemProperty.getBoolean("debug.ewanalytics.config")

        /**
         * With key "ad_on", the debugger entry "config_ad_on" is checked first and the property
         * "debug.ewanalytics.config.ad_on" second. Blank or null values fall through, and a null
         * result means no forced value.
         */
        internal fun getForceConfig(key: String): ConfigValue? {
            /* 控制台强更 */
            if (Debugger.debuggerEnable) {
                val value = DebuggerDataManager.POOL.getEntry("config_$key", true).string
                if (!value.isNullOrBlank()) {
                    return StringConfigValue(ValueOrigin.FORCE_DEBUG, value)
                }
            }
            /* ADB 强更 */
            if (adbConfig) {
                val value = SystemProperty.getString("debug.ewanalytics.config.$key")
                if (!value.isNullOrBlank()) {
                    return StringConfigValue(ValueOrigin.FORCE_ADB, value)
                }
            }
            return null
        }

        /**
         * Same order and lookups as getForceConfig, but the value is written into the entry. The
         * second argument is 700 for console values and 600 for adb values. Returns true only when
         * a value was written.
         */
        internal fun updateForceConfig(stateValue: StateEntry): Boolean {
            /* 控制台强更 */
            if (Debugger.debuggerEnable) {
                val value = DebuggerDataManager.POOL.getEntry("config_${stateValue.key}", true).string
                if (!value.isNullOrBlank()) {
                    stateValue.putValue(value, 700, false)
                    return true
                }
            }
            /* ADB 强更 */
            if (adbConfig) {
                val value = SystemProperty.getString("debug.ewanalytics.config.${stateValue.key}")
                if (!value.isNullOrBlank()) {
                    stateValue.putValue(value, 600, false)
                    return true
                }
            }
            return false
        }

    }
}
