/*
 * Routes config lookups to the current ConfigSource, which is read from AbTestSwitch on first use
 * and changed through setSource or the Builder. Each ConfigSource constant answers through a
 * DataManagerDefault built from its id until initialize installs a DataManagerImp. Builder.init
 * must run before the real managers are used. It also prepares GlobalPool, starts the default
 * config load and registers the filter-value factory. ValueOrigin tags each value with where it
 * came from.
 */
package com.ixtafen.config

import N.EventListener
import N.RemoteCallback
import N.StatsListener
import abtest.AbTestSwitch
import app.config.remote.ConfigValueBase
import listener.InitListener
import android.app.Application
import android.content.pm.PackageManager
import com.ixtafen.config.core.DataManager
import com.ixtafen.config.core.DataManagerDefault
import com.ixtafen.config.core.DataManagerImp
import com.ixtafen.config.core.DefaultConfigLoader
import com.ixtafen.config.debugger.Debugger
import com.ixtafen.config.pool.FilterValueHandler
import com.ixtafen.pool.GlobalPool
import java.io.IOException

object EwConfigSDK {

    private val firebaseSource = ConfigSource.FIREBASE
    private val umengSource = ConfigSource.UMENG
    private val yifanSource = ConfigSource.YIFAN
    private val sdkxSource = ConfigSource.SDKX
    /**
     * Evaluated once, on first access to the object; setSource writes later choices back through
     * AbTestSwitch.saveSource.
     */
    private var currentSource: ConfigSource = AbTestSwitch.readSource()

    /**
     * Always UMENG, whatever currentSource holds.
     */
    @JvmStatic
    fun getDefaultSource(): ConfigSource = umengSource

    fun getSource(): ConfigSource = currentSource

    fun setSource(value: ConfigSource) {
        AbTestSwitch.saveSource(value)
        currentSource = value
    }

    /* ------------------------------- Config ------------------------------- */

    @JvmStatic
    fun getValue(key: String): ConfigValueBase = getSource().getConfigValue(key)

    /**
     * Delegates to the current source's manager; with no default given, an empty string is the
     * fallback.
     */
    @JvmStatic
    fun getStringValue(key: String, `default`: String = ""): String {
        return getSource().getStringValue(key, `default`)
    }

    @JvmStatic
    fun getBooleanValue(key: String, defaultValue: Boolean): Boolean {
        return getSource().getBooleanValue(key, defaultValue)
    }

    @JvmStatic
    fun getEventListener(): EventListener? = null

    @JvmStatic
    fun getStatsListener(): StatsListener? = null

    @JvmStatic
    fun getRemoteCallback(): RemoteCallback? = null

    /* ------------------------------- Builder ------------------------------- */

    class Builder(private val application: Application) {

        /**
         * GlobalPool.init runs first because the factory added at the end is registered on
         * GlobalPool. Every ConfigSource constant is initialized, not only the current one.
         */
        @Throws(PackageManager.NameNotFoundException::class, IOException::class)
        fun init() {
            GlobalPool.init(application)
            DefaultConfigLoader.loadAsync(application)
            for (source in ConfigSource.values()) {
                source.initialize(application)
            }
            // touch the debugger object so that it is initialized
            Debugger
            // keys prefixed with "$ft_" are handled as filter values
            GlobalPool.addFactory {
                // The escaped dollar makes this a literal prefix: a key "$ft_level" gets a
                // FilterValueHandler, while "level" gets null.
                if (it.startsWith("\$ft_")) {
                    FilterValueHandler(it)
                } else {
                    null
                }
            }
        }

        /**
         * Same effect as EwConfigSDK.setSource, including the save; returns the builder so calls
         * chain before init.
         */
        fun setMainRemoteSource(remoteSource: ConfigSource): Builder {
            EwConfigSDK.setSource(remoteSource)
            return this
        }

        @Deprecated("废弃", ReplaceWith("this", "com.ixtafen.config.EwConfigSDK.Builder"))
        fun setLogEnable(enable: Boolean): Builder {
            return this
        }
    }

    /* ------------------------------- Enum ------------------------------- */

    enum class ConfigSource(
        private val sourceId: Int,
    ) {
        FIREBASE(DataManager.FIREBASE),
        UMENG(DataManager.UMENG),
        YIFAN(DataManager.YIFAN),
        SDKX(DataManager.SDKX);

        /**
         * Null until initialize runs; calling initialize again replaces it with a new
         * DataManagerImp.
         */
        private var dataManager: DataManager? = null
        private val stateHolder = InitListener()
        /**
         * Built eagerly when the enum initializes, so the DataManager constructor's AbTestSwitch
         * checks run then.
         */
        private val defaultManager = DataManagerDefault(sourceId)

        /**
         * Passes a null default, so DataManagerDefault wraps null as a STATIC value when no
         * override or platform value exists.
         */
        fun getConfigValue(key: String): ConfigValueBase = getManager().get(key, null)

        fun getStringValue(key: String, `default`: String): String {
            return getManager().getStringValue(key, `default`)
        }

        fun getIntValue(key: String, defaultValue: Int): Int {
            return getManager().getIntValue(key, defaultValue)
        }

        fun getBooleanValue(key: String, defaultValue: Boolean): Boolean {
            return getManager().getBooleanValue(key, defaultValue)
        }

        fun initialize(application: Application) {
            dataManager = DataManagerImp(application, this, stateHolder)
        }

        fun getManager(): DataManager = dataManager ?: defaultManager

    }

    /**
     * Codes run 0 to 9 in declaration order; isEnabled is true except for CONDITION, FORCE_ADB and
     * FORCE_DEBUG.
     */
    enum class ValueOrigin(val code: Int, val isEnabled: Boolean = true) {
        /**
         * 本地默认值
         */
        STATIC(0),

        /**
         * 本地使用默认值
         */
        STATIC_FOR_USE(1),

        /**
         * 本地配置文件获取值
         */
        LOCAL_CONFIG(2),

        /**
         * 本地已存储的值
         */
        LOCAL_SAVED(3),

        /**
         * 服务器更新值，不包含满足条件值
         */
        REMOTE(4),

        /**
         * 服务器更新值，满足条件值
         */
        CONDITION(5, false),

        /**
         * 应用强更
         */
        FORCE_APP(6),

        /**
         * 远程强更
         */
        FORCE_REMOTE(7),

        /**
         * 通过adb命令强制更新的值
         */
        FORCE_ADB(8, false),

        /**
         * 调试器配置的参数，优先级最高
         */
        FORCE_DEBUG(9, false);
    }
}
